package tech.evmeto.kuril.network

/**
 * The short form of a user carried inside other models.
 */
data class UserInfoBriefModel(
    var id: String? = null,
    var nickName: String? = null,
    var avatar: String? = null
)

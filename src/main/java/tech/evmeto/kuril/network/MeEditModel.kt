package tech.evmeto.kuril.network

/**
 * Body of PUT /user/users/me; a null field is left out by Gson, so only the edited values are sent.
 */
data class MeEditModel(
    var avatar: String? = null,
    var gender: String? = null,
    var nickName: String? = null
)

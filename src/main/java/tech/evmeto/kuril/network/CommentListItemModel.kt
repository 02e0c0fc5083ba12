package tech.evmeto.kuril.network

/**
 * One comment on a post, or a reply to a comment when replyToUser is set.
 */
data class CommentListItemModel(
    var id: String = "",
    var content: String? = null,
    var createdAt: String? = null,
    var creator: UserInfoModel? = null,
    var replyToUser: UserInfoModel? = null
)

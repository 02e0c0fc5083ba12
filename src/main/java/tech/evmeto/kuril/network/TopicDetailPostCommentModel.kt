package tech.evmeto.kuril.network

/**
 * A comment previewed under a post.
 */
data class TopicDetailPostCommentModel(
    var content: String? = null,
    var creator: UserInfoModel? = null
)

/*
 * Holds one post's data in a data class whose properties are all nullable and default to null, so
 * a post can be built from any subset of them.
 */
package tech.evmeto.kuril.network

/**
 * Equality, hashCode and copy cover every property; pollVotes alone is val, so it is set only
 * through the constructor or copy.
 */
data class TopicDetailPostModel(
    var id: String? = null,
    var creatorId: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var likeCount: Int? = null,
    var commentCount: Int? = null,
    var content: String? = null,
    var topicId: String? = null,
    var type: String? = null,
    var topic: UserPostsModel.UserPostModel.Topic? = null,
    var meta: Meta? = null,
    var attachments: List<AttachmentModel>? = null,
    var labels: List<TopicDetailPostLabelModel>? = null,
    var newsLabels: List<NewsLabel>? = null,
    var comments: List<TopicDetailPostCommentModel>? = null,
    var myVoteType: Int? = null,
    var creator: UserInfoModel? = null,
    val pollVotes: List<PollVotesModel>? = null
)

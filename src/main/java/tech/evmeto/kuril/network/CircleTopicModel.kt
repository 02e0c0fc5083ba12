/*
 * Holds one circle topic with its creator, meta and posts; every field has a default, and only id
 * is non-null, starting as an empty string.
 */
package tech.evmeto.kuril.network

data class CircleTopicModel(
    var id: String = "",
    var title: String? = null,
    var type: String? = null,
    var content: String? = null,
    var cover: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var creatorId: String? = null,
    var postCount: Int? = null,
    var postCount7d: Int? = null,
    var closedAt: String? = null,
    var meta: TopicInfoMetaModel? = null,
    var creator: UserInfoModel? = null,
    var posts: List<CircleTopicPostModel>? = null,
)

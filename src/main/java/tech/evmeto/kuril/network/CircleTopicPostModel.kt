/*
 * Holds one post in a circle topic with its creator and attachments; every field is nullable and
 * defaults to null.
 */
package tech.evmeto.kuril.network

data class CircleTopicPostModel(
    var id: String? = null,
    var creatorId: String? = null,
    var content: String? = null,
    var voteCount: Int? = null,
    var createdAt: String? = null,
    var creator: UserInfoModel? = null,
    var attachments: List<AttachmentModel>? = null,
)

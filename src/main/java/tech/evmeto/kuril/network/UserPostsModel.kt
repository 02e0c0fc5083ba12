/*
 * Models one page of user posts, with a count, the post list and a next identifier, where each
 * post nests its attachments, creator and topic.
 */
package tech.evmeto.kuril.network

/**
 * Every property here and in the nested classes is a nullable var defaulting to null, so any field
 * can be left unset and readers must check for null.
 */
data class UserPostsModel(var count: Int? = null, var data: List<UserPostModel>? = null, var nextId: String? = null) {
    data class UserPostModel(var attachments: List<Attachment>? = null, var commentCount: Int? = null,
                             var content: String? = null, var createdAt: String? = null, var creator: Creator? = null,
                             var creatorId: String? = null, var id: String? = null, var topic: Topic? = null,
                             var topicId: String? = null, var type: String? = null, var voteCount: Int? = null) {
        data class Attachment(var type: String? = null, var url: String? = null)
        data class Creator(var avatar: String? = null, var city: String? = null, var country: String? = null,
                           var gender: Int? = null, var id: String? = null, var intro: String? = null,
                           var lastVisitedAt: String? = null, var nickName: String? = null, var province: String? = null,
                           var type: String? = null)

        /**
         * As data classes, two topics are equal only when id, title and type all match.
         */
        data class Topic(var id: String? = null, var title: String? = null, var type: String? = null)
    }
}

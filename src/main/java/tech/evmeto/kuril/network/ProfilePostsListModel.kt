/*
 * Holds one page of profile activity entries as nullable data classes, each entry carrying an
 * action code and, optionally, the topic and post it refers to.
 */
package tech.evmeto.kuril.network

/**
 * nextId is a val while count and data are vars, so only nextId is fixed after construction.
 */
data class ProfilePostsListModel(
        var count: Int? = null,
        val nextId: String? = null,
        var data: List<ProfilePostModel>? = null
) {

    data class ProfilePostModel(
            var id: String? = null,
            var action: Int? = null,
            var topicId: String? = null,
            var postId: String? = null,
            var createdAt: String? = null,
            var topic: Topic? = null,
            var post: Post? = null,
    ) {
        /**
         * The action codes are not contiguous, and an action value that is null or matches none of
         * these constants is left unclassified.
         */
        companion object {
            const val ACTION_TOPIC_CREATE = 0
            const val ACTION_POST_CREATE = 10
            const val ACTION_APPROVE = 11
        }

        /**
         * Topic and Post each keep a separate attachments list, which may be null.
         */
        data class Topic(
                var id: String? = null,
                var type: String? = null,
                var title: String? = null,
                var content: String? = null,
                var postCount: Int? = null,
                var closedAt: String? = null,
                var attachments: List<AttachmentModel>? = null,
        )

        data class Post(
                var id: String? = null,
                var type: String? = null,
                var summary: String? = null,
                var commentCount: Int? = null,
                var attachments: List<AttachmentModel>? = null,
        )
    }
}

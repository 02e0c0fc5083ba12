/*
 * Nested data classes describe a news list as a tree of items, each of which can carry labels, a
 * post with metadata and a topic; every property is a nullable var that defaults to null, so any
 * level can be built with no arguments and left partly empty.
 */
package tech.evmeto.kuril.network

/**
 * Nothing here ties count to the size of items, so the two can differ.
 */
data class NewsListModel(
    var count: Int? = null,
    var items: List<Item>? = null
) {
    data class Item(
        var labels: List<NewsLabel>? = null,
        var post: Post? = null,
        var topic: Topic? = null
    ) {
        data class Post(
            var content: String? = null,
            var meta: Meta? = null,
            var postId: String? = null,
            var updatedAt: String? = null
        ) {
            data class Meta(
                var link: Link? = null,
                var `package`: Package? = null
            ) {
                data class Link(
                    var type: String? = null,
                    var value: String? = null
                )

                data class Package(
                    var app: String? = null,
                    var createdAt: String? = null,
                    var id: Int? = null,
                    var name: String? = null,
                    var platform: String? = null,
                    var updatedAt: String? = null
                )
            }
        }

        data class Topic(
            var isFollowed: Boolean? = null,
            var title: String? = null,
            var topicId: String? = null
        )
    }
}

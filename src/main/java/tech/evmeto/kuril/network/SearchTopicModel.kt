/*
 * Models a topic search result as nested data classes: an envelope with code and message wraps
 * Data, which holds the item list and counts. Each Item can carry a Highlight. Every field is a
 * nullable var that defaults to null, so any of these classes can be built with no arguments.
 */
package tech.evmeto.kuril.network

data class SearchTopicModel(
    var code: Int? = null,
    var `data`: Data? = null,
    var message: String? = null
) {
    data class Data(
        var items: List<Item>? = null,
        var search_type: String? = null,
        var total_count: Int? = null
    ) {
        /**
         * Readers must null-check every Item field, because a missing value stays null.
         */
        data class Item(
            var _score: Double? = null,
            var auto_review_status: String? = null,
            var created_time: Int? = null,
            var creator_id: String? = null,
            var creator_name: String? = null,
            var flags: String? = null,
            var highlight: Highlight? = null,
            var id: String? = null,
            var post_count: Int? = null,
            var post_count7d: Int? = null,
            var review_status: String? = null,
            var score: Int? = null,
            var status: String? = null,
            var tags: List<String>? = null,
            var title: String? = null,
            var topic_type: String? = null,
            var updated_time: Int? = null
        ) {
            data class Highlight(
                var title: List<String>? = null
            )
        }
    }
}

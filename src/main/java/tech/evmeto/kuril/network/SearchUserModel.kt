/*
 * Nested data classes mirror a user-search response: a code and message wrap a data block holding
 * the search type, a total count and a list of found items. Every field is nullable with a null
 * default, so a missing field stays null.
 */
package tech.evmeto.kuril.network

data class SearchUserModel(
    var code: Double? = null,
    var `data`: Data? = null,
    var message: String? = null
) {
    data class Data(
        var items: List<Item?>? = null,
        var search_type: String? = null,
        var total_count: Double? = null
    ) {
        data class Item(
            var _score: Double? = null,
            var avatar: String? = null,
            var highlight: Highlight? = null,
            var id: String? = null,
            var nickname: String? = null
        ) {
            /**
             * Holds the highlighted nickname strings for one item; both the list and its entries
             * may be null.
             */
            data class Highlight(
                var nickname: List<String?>? = null
            )
        }
    }
}

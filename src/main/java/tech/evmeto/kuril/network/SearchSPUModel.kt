/*
 * Holds a search response as nested mutable data classes: the envelope's Data carries a list of
 * Items, and each Item may have a Highlight of name strings. Every field and every list element
 * may be null.
 */
package tech.evmeto.kuril.network

data class SearchSPUModel(
    var code: Double? = null,
    var `data`: Data? = null,
    var message: String? = null
) {
    data class Data(
        var items: List<Item?>? = null,
        var search_type: String? = null,
        var total_count: Double? = null
    ) {
        /**
         * category_id and the counts are typed Double, so a whole value such as 3 reads as 3.0 and
         * must be converted before integer use.
         */
        data class Item(
            var _score: Double? = null,
            var category_id: Double? = null,
            var category_name: String? = null,
            var highlight: Highlight? = null,
            var id: String? = null,
            var images: List<String?>? = null,
            var name: String? = null,
            var orders_count: Double? = null,
            var products_count: Double? = null,
            var tags: List<String?>? = null
        ) {
            data class Highlight(
                var name: List<String?>? = null
            )
        }
    }
}

/*
 * Describes a search-by-category response as nested nullable classes. Each field defaults to null,
 * so an absent key leaves null rather than failing.
 */
package tech.evmeto.kuril.network

data class SearchCategoryModel(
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
         * One result, combining a score, an id, a main_tag_id, a name, tags, an image and
         * highlight data.
         */
        data class Item(
            var _score: Double? = null,
            var highlight: Highlight? = null,
            var id: Int? = null,
            var main_tag_id: Int? = null,
            var name: String? = null,
            var tags: List<String?>? = null,
            var image: String? = null
        ) {
            data class Highlight(
                var name: List<String?>? = null
            )
        }
    }
}

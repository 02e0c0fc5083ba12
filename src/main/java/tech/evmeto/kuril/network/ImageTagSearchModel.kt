/*
 * Mirrors a tag search reply: a code and message wrap a Data block holding the found items, the
 * search type and a total count, with every field nullable and defaulting to null.
 */
package tech.evmeto.kuril.network

data class ImageTagSearchModel(
    var code: Double? = null,
    var data: Data? = null,
    var message: String? = null
) {
    data class Data(
        var items: List<Item>? = null,
        var search_type: String? = null,
        var total_count: Double? = null
    ) {
        /**
         * Each Item carries both a single image and an images list, alongside its category and
         * main tag ids.
         */
        data class Item(
            var category_id: Double? = null,
            var category_name: String? = null,
            var main_tag_id: String? = null,
            var id: String? = null,
            val images: List<String>? = null,
            var name: String? = null,
            var image_logo: String? = null,
            var image: String? = null,
        ) {
            data class Highlight(
                var name: List<String>? = null
            )
        }
    }
}

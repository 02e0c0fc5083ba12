/*
 * Nested data classes model a search response: a code and message around a data block that lists
 * product items.
 */
package tech.evmeto.kuril.network

/**
 * Every property is a nullable var that defaults to null, so an empty instance can be built and
 * filled in later.
 */
data class SearchProductModel(
    var code: Double? = null,
    var data: Data? = null,
    var message: String? = null
) {
    data class Data(
        var items: List<Item>? = null,
        var search_type: String? = null,
        var total_count: Double? = null
    ) {
        data class Item(
            var _score: Double? = null,
            var city: String? = null,
            var highlight: Highlight? = null,
            var id: Double? = null,
            var price: Double? = null,
            var priority: Double? = null,
            var remark: String? = null,
            var seller_id: Double? = null,
            var seller_name: String? = null,
            var spu_id: Double? = null,
            var spu_name: String? = null,
            var stock: Double? = null,
            var tags: List<String>? = null,
            var views: Double? = null
        ) {
            /**
             * Highlight is not a data class, so two otherwise equal Items with separate Highlight
             * instances compare unequal.
             */
            class Highlight
        }
    }
}

/*
 * Models a search reply as nested nullable data classes: status code and message, then data
 * listing items with names, labels and highlights.
 */
package tech.evmeto.kuril.network

/**
 * All properties default to null, so each level can be built with no arguments.
 */
data class SearchTagModel(var code: Double? = null,
                          var data: Data? = null,
                          var message: String? = null) {
    data class Data(var items: List<Item>? = null,
                    var search_type: String? = null,
                    var total_count: Double? = null) {

        data class Item(var _score: Double? = null,
                        var follower_count: Double? = null,
                        var highlight: Highlight? = null,
                        var id: Int? = null,
                        var image_logo: String? = null,
                        var labels: List<String>? = null,
                        var name: String? = null) {
            data class Highlight(var name: List<String>? = null)
        }
    }

}

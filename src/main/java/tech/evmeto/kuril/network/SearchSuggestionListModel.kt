/*
 * Holds a suggestion response whose data list pairs each type with a word; every field may be
 * null.
 */
package tech.evmeto.kuril.network

data class SearchSuggestionListModel(
    var code: Double? = null,
    var `data`: List<Data?>? = null,
    var message: String? = null
) {
    data class Data(
        var type: String? = null,
        var word: String? = null
    )
}

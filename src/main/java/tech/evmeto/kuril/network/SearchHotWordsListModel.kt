/*
 * Response model holding a code, a message and a list of idx and word pairs.
 */
package tech.evmeto.kuril.network

data class SearchHotWordsListModel(
    var code: Int? = null,
    var `data`: List<Data?>? = null,
    var message: String? = null
) {
    data class Data(
        var idx: Int? = null,
        var word: String? = null
    )
}

/*
 * Plain holder of label fields, all nullable strings defaulting to null.
 */
package tech.evmeto.kuril.network

data class NewsLabel(
    var img: String? = null,
    var name: String? = null,
    var price: String? = null,
    var relatedId: String? = null,
    var relatedType: String? = null
)

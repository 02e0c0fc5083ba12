/*
 * Holds a count and a mutable ArrayList of ProductModel rows, and both may be null.
 */
package tech.evmeto.kuril.network

data class ProductListModel(
    var count: Int? = null,
    var rows: ArrayList<ProductModel>? = null
)

/*
 * Pairs a list of product rows with a count; nothing here ties count to rows.size.
 */
package tech.evmeto.kuril.network

data class TradeStandardProductsModel(

    var count: Int?,

    var rows: List<TradeStandardProductModel>?
)

/*
 * Holds a count and trade category rows, both nullable but with no defaults.
 */
package tech.evmeto.kuril.network

data class TradeV2CategoriesList(
    var count: Int?,
    var rows: List<TradeCategoryModel>?,
)

/*
 * Each entry ties a TradeCategoryModel payload to a string id and type.
 */
package tech.evmeto.kuril.network

data class FeedsChaowanItem(
    val data: TradeCategoryModel,
    val id: String,
    val type: String
)

/*
 * All four trade-info fields are nullable with no defaults, so each must be passed.
 */
package tech.evmeto.kuril.network

data class GetTradeInfoModel(
    var saleDescription: String?,
    var wishListDescription: String?,
    var orderPersonCount: Int?,
    var sellerOrderSuccessRatio: Double?
)

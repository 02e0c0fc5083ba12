/*
 * Holds nullable sale and wish-list descriptions plus an express strategy.
 */
package tech.evmeto.kuril.network

data class TradeSettingsModel(
    var saleDescription: String?,
    var wishListDescription: String?,
    var expressStrategy: ExpressStrategyModel?
)

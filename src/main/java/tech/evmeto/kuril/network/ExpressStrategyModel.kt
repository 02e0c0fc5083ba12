/*
 * Holds the fee as a string with a numeric view, plus an optional productPriceForFree.
 */
package tech.evmeto.kuril.network

data class ExpressStrategyModel(
    var defaultFee: String = "10",
    var productPriceForFree:Int?,
) {
    /**
     * Parsed from defaultFee on every read, so non-numeric text throws NumberFormatException.
     */
    var defaultFeeValue: Double = 10.0
        get() = defaultFee.toDouble()
}

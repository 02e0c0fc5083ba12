/*
 * Holds an order's identifier and trade number, both nullable and null by default.
 */
package tech.evmeto.kuril.network

data class OrderModel(
    var orderId: String? = null,
    var tradeNo: String? = null
)

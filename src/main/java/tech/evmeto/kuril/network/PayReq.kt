/*
 * Payment request for an order; only order_id and info lack defaults.
 */
package tech.evmeto.kuril.network

data class PayReq(
    val order_id: String,
    val channel: String = "Wallet",
    val package_name: String = "chaowanzu_new",
    val package_type: Int = 1,
    val info: String
)

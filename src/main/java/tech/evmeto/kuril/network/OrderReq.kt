/*
 * Order request body: product, price as a string, amount defaulting to one, and a fixed default
 * payment method.
 */
package tech.evmeto.kuril.network

data class OrderReq(
    val productId: String,
    val price: String,
    val amount: Int = 1,
    val paidMethod: String = "BALANCE_PAY"
)

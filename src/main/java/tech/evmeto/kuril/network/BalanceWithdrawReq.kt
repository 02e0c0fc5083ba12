/*
 * Both fields have fixed defaults, which callers may override.
 */
package tech.evmeto.kuril.network

data class BalanceWithdrawReq(
    val circle: String = "chaowanzu",
    val channel: String = "Ali"
)

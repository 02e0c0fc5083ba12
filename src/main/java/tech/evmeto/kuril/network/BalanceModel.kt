/*
 * Holds balance amounts as strings and a nullable withdrawal flag.
 */
package tech.evmeto.kuril.network

data class BalanceModel(
    var can_withdraw: Boolean? = null,
    var deposit_balance: String? = null,
    var total: String? = null
)

/*
 * All three fields are nullable and default to null, so the class can be built with no arguments.
 */
package tech.evmeto.kuril.network

data class WithdrawDeposiModel(
    var message: String? = null,
    var name: String? = null,
    var status: Int? = null
)

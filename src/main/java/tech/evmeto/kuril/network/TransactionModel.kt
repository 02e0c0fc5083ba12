/*
 * Describes a transaction by status, trade number, type and an untyped related id.
 */
package tech.evmeto.kuril.network

data class TransactionModel(
    var relatedId: Any? = null,
    var status : String? = null,
    var tradeNo : String? = null,
    var type : String? = null
)

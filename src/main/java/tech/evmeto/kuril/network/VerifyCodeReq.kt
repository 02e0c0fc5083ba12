/*
 * Immutable data holder with one phone string, compared by value.
 */
package tech.evmeto.kuril.network

data class VerifyCodeReq(val phone: String)

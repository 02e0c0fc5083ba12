/*
 * Immutable data holder with a single code string, compared by value.
 */
package tech.evmeto.kuril.network

data class VerifyCodeResp(val code: String)

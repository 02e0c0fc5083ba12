/*
 * Carries one required auth code string, which can be neither null nor omitted.
 */
package tech.evmeto.kuril.network

data class BindingAlipayReq(val authCode: String)

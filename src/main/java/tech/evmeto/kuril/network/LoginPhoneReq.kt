/*
 * Carries a phone number and a code together, and neither field may be null.
 */
package tech.evmeto.kuril.network

data class LoginPhoneReq (
    val phone: String,
    val code: String
)

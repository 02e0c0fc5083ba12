/*
 * Holds a token that may be null and a new-user flag that defaults to false.
 */
package tech.evmeto.kuril.network

data class LoginResp (
    val token: String?,
    val isNewUser: Boolean = false
)

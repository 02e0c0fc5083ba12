/*
 * Wraps a circle string and a nested user object that holds a single code.
 */
package tech.evmeto.kuril.network

data class LoginWechatReq (
    val circle: String,
    val user: LoginWechatUser
) {
    data class LoginWechatUser(val code: String)
}

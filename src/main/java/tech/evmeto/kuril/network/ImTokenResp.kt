/*
 * Holds two required strings, token and uid, as one value.
 */
package tech.evmeto.kuril.network

data class ImTokenResp(
    val token: String,
    val uid: String
)

/*
 * Request holding a required token, with the platform defaulting to "android".
 */
package tech.evmeto.kuril.network

data class ChuanglanReq(
    val token: String,
    var platform: String = "android",
)

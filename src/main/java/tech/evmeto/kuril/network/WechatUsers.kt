/*
 * Mutable holder of four strings, which Converters stores as JSON text.
 */
package tech.evmeto.kuril.network

data class WechatUsers(var openId: String, var status: String, var platform: String, var circle: String)

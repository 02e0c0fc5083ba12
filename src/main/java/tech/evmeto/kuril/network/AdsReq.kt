/*
 * Carries an array of slot keys and an optional appid that defaults to null.
 */
package tech.evmeto.kuril.network

data class AdsReq(
    val slotKeys: Array<String>,
    val appid: String? = null
)

/*
 * Request body carrying an integer push type and an optional related id.
 */
package tech.evmeto.kuril.network

data class PushReq(val type: Int, val relatedId: String? = null)

/*
 * Request body naming a related id, with type defaulting to "user".
 */
package tech.evmeto.kuril.network

data class RelatedReq(val relatedId: String, val type: String = "user")

/*
 * Request that carries a single, non-null location string.
 */
package tech.evmeto.kuril.network

data class UserBindLocationReq(
    val location: String
)

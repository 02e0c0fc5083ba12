/*
 * Request carrying an array of related ids with type defaulting to "user"; as an Array, equality
 * compares it by reference, not contents.
 */
package tech.evmeto.kuril.network

data class FollowReq(
    val relatedIds: Array<String>,
    val type: String = "user"
)

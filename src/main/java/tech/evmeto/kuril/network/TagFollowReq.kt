/*
 * Pairs a tag id with a follow flag, and both values are required.
 */
package tech.evmeto.kuril.network

data class TagFollowReq(
        val tagId: Long,
        val follow: Boolean
)

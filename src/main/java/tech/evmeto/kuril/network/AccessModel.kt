/*
 * Groups three TagIdsModel values, content, left and right, with a type string.
 */
package tech.evmeto.kuril.network

data class AccessModel(
    val content: TagIdsModel,
    val left: TagIdsModel,
    val right: TagIdsModel,
    val type: String
)

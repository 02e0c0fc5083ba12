/*
 * Holds tag ids as strings; `is` needs backticks because it is a Kotlin keyword.
 */
package tech.evmeto.kuril.network

data class TagIdsModel(
        val `is`: String,
        val requireAuth: Boolean,
        val tagIds: List<String>
)

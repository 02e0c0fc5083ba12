/*
 * Describes a filter entry: default tab, name, integer tagId and type.
 */
package tech.evmeto.kuril.network

data class FilterModel(
    val defaultTab: String,
    val name: String,
    val tagId: Int,
    val type: String
)

/*
 * Tag entry with default tab, name, an Int rows value and a Long tagId.
 */
package tech.evmeto.kuril.network

data class HotTagModel(
    val defaultTab: String,
    val name: String,
    val rows: Int,
    val tagId: Long
)

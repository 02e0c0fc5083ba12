/*
 * Same shape as HotTagModel without defaultTab: name, Int rows and Long tagId.
 */
package tech.evmeto.kuril.network

data class HotUserModel(
    val name: String,
    val rows: Int,
    val tagId: Long
)

/*
 * Holds one tab's optional id and display name for TabAdapter.
 */
package tech.evmeto.kuril.module.topic.tag.product

data class TagTabBean(

    val id: Long? = null,

    val name: String? = null
)

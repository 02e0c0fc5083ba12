/*
 * Holds a sort field and related-label criteria, each optional and null by default; the class is
 * open so presets can extend it.
 */
package tech.evmeto.kuril.network

open class TagLabelViewTypeBase(
        val orderBy: String? = null,
        val relatedLabelType: String? = null,
        val relatedLabelId: String? = null
)

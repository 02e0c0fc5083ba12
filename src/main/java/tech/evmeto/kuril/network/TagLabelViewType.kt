/*
 * A single mutable holder whose three getters read from the current tagLabel, so assigning a new
 * preset changes what they return.
 */
package tech.evmeto.kuril.network

object TagLabelViewType {
    var tagLabel: TagLabelViewTypeBase = TagLabelViewTypeBase()

    val orderBy get() = tagLabel.orderBy

    val relatedLabelType get() = tagLabel.relatedLabelType

    val relatedLabelId get() = tagLabel.relatedLabelId


    var isInit = true

}

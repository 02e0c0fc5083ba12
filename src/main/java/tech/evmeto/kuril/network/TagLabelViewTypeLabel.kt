/*
 * This preset fills only the two related-label fields and leaves orderBy null.
 */
package tech.evmeto.kuril.network

class TagLabelViewTypeLabel(labelType: String, labelId: String) : TagLabelViewTypeBase(
        relatedLabelType = labelType,
        relatedLabelId = labelId)

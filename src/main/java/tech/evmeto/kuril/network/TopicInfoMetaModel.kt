/*
 * Holds optional metadata of a topic, with every field nullable and defaulting to null.
 */
package tech.evmeto.kuril.network

/**
 * Equality compares the cover and cardImages lists element by element.
 */
data class TopicInfoMetaModel(
    var count: Int? = null,
    var cover: List<String>? = null, //封面
    var productId: String? = null,
    var cardImages: List<String>? = null,
    var finishedAt: String? = null,
    var notifiedAt: String? = null,
    var description: String?=null
)

/*
 * Holds an image tag's optional title plus its related type and id.
 */
package tech.evmeto.kuril.module.topic.detail.imageTag

data class ImageTagEvent(val title: String?, val relatedType: String, val relatedId: String = "")

/*
 * Holds one attachment's type, URL and key; the transient meta defaults to W1H1.
 */
package tech.evmeto.kuril.network

data class AttachmentModel(
    var type: String = "image",
    var url: String = "",
    @Transient var meta: AttachmentSizeType? = AttachmentSizeType(AttachmentSizeType.W1H1),
    var key: String = ""
)

/*
 * Holds one attachment's order, type and url, each nullable.
 */
package tech.evmeto.kuril.network

data class ProfileFeedPostAttachmentModel(
    var order: Int? = null,
    var type: String? = null,
    var url: String? = null
)

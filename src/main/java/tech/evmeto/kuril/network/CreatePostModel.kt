/*
 * Mutable pair of nullable id and content, both defaulting to null.
 */
package tech.evmeto.kuril.network

data class CreatePostModel(
    var id: String? = null,
    var content: String? = null
)

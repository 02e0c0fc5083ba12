/*
 * Bundles comment content, which must always be given, with an optional post id and a status that
 * defaults to published.
 */
package tech.evmeto.kuril.network

data class PostCommentReq(
    val postId: String? = null,
    val content: String,
    val status: String? = "published"
)

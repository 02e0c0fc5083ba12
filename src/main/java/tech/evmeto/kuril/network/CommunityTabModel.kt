package tech.evmeto.kuril.network

/**
 * tagIds is an Array, so generated equals compares it by reference; equal contents still compare
 * unequal.
 */
data class CommunityTabModel(
    val id: String,
    val type: String,
    val name: String,
    val auth: Boolean,
    val tagIds: Array<String>? = null,
    val minScore: Int? = null,
    val orderBy: String? = null,
)

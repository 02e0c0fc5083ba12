package tech.evmeto.kuril.network

/**
 * tagIds is a List, so generated equals compares its contents (MainViewModel.getAllInOneSort
 * compares cached tabs with the config).
 */
data class CommunityTabModel(
    val id: String,
    val type: String,
    val name: String,
    val auth: Boolean,
    val tagIds: List<String>? = null,
    val minScore: Int? = null,
    val orderBy: String? = null,
)

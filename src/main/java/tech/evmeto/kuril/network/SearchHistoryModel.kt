package tech.evmeto.kuril.network

/**
 * Data class equality includes createTime, so the same content saved at different times counts as
 * distinct entries.
 */
data class SearchHistoryModel(
    val content: String,
    val createTime: Long = System.currentTimeMillis()
)

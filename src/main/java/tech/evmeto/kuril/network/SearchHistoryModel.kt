/*
 * Room row per distinct search string; createTime defaults to epoch milliseconds at creation.
 */
package tech.evmeto.kuril.network

import androidx.room.Entity

@Entity(tableName = "search_history", primaryKeys = ["content"])
data class SearchHistoryModel(
    val content: String,
    val createTime: Long = System.currentTimeMillis()
)

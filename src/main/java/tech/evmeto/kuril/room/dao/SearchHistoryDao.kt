/*
 * Room access to search_history: read every row, or delete them all through either a blocking or a
 * suspending call.
 */
package tech.evmeto.kuril.room.dao

import androidx.room.Dao
import androidx.room.Query

import tech.evmeto.kuril.network.SearchHistoryModel

@Dao
interface SearchHistoryDao : BaseDao<SearchHistoryModel> {

    @Query("select * from search_history")
    suspend fun getList(): List<SearchHistoryModel>

    @Query("delete from search_history")
    fun deleteAllSync()

    @Query("delete from search_history")
    suspend fun deleteAll()
}

package tech.evmeto.kuril.room.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query

import tech.evmeto.kuril.network.FeedModel

@Dao
interface FeedDao : BaseDao<FeedModel> {

    @Query("select * from feed order by id desc")
    fun dataSource(): DataSource.Factory<Int, FeedModel>

    /**
     * Yields 0 on an empty table instead of null, so the Int mapping works.
     */
    @Query("select ifnull(max(id), 0) from feed")
    fun getNextIndex(): Int

    @Query("delete from feed")
    fun deleteAll()
}

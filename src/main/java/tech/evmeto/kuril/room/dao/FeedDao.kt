package tech.evmeto.kuril.room.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query

import tech.evmeto.kuril.network.FeedModel

@Dao
interface FeedDao : BaseDao<FeedModel> {

    @Query("select * from feed order by indexInResponse")
    fun dataSource(): DataSource.Factory<Int, FeedModel>

    /**
     * The index after the last stored one; 0 on an empty table instead of null, so the Int mapping works.
     */
    @Query("select ifnull(max(indexInResponse) + 1, 0) from feed")
    fun getNextIndex(): Int

    @Query("delete from feed")
    fun deleteAll()
}

/*
 * Room reads on item_trade_tags: up to limit tags with a given parent_id as LiveData, or every row
 * once.
 */
package tech.evmeto.kuril.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import tech.evmeto.kuril.network.TradeTagModel

@Dao
interface TradeTagDao : BaseDao<TradeTagModel> {

    @Query("select * from item_trade_tags where parent_id = :parentId limit :limit")
    fun getTagsForTrade(parentId: Long, limit: Int): LiveData<List<TradeTagModel>>

    @Query("select * from item_trade_tags")
    suspend fun getAll(): List<TradeTagModel>
}

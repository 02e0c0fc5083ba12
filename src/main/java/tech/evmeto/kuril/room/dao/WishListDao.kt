/*
 * Room access to the wish_list table: a paging source with the highest id first, blocking and
 * suspending counts, a few rows, all stored spu ids, and deletes by spu_id or of every row.
 */
package tech.evmeto.kuril.room.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import tech.evmeto.kuril.network.SpuModel

@Dao
interface WishListDao : BaseDao<SpuModel> {
    @Query("select * from wish_list order by id desc")
    fun dataSource(): DataSource.Factory<Int, SpuModel>

    @Query("select count(id) from wish_list")
    suspend fun getCount(): Long

    @Query("select count(id) from wish_list")
    fun getCountSync(): Long

    /**
     * There is no order by, so which three rows come back is not fixed.
     */
    @Query("select * from wish_list limit 3")
    suspend fun getFirstThree(): List<SpuModel>

    @Query("select spu_id from wish_list")
    suspend fun getAllId(): List<String>

    @Query("delete from wish_list where spu_id = :spuId")
    suspend fun deleteBySpuId(spuId: String)

    @Query("delete from wish_list")
    fun deleteAllSync()

    @Query("delete from wish_list")
    suspend fun deleteAll()

    /**
     * A row whose primary key matches an incoming one is replaced rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertList(list: List<SpuModel>)
}

/*
 * Room queries on the all_in_one_tab table: read every row, count rows by id, and delete all rows
 * through either a blocking or a suspending call.
 */
package tech.evmeto.kuril.room.dao

import androidx.room.Dao
import androidx.room.Query

import tech.evmeto.kuril.network.ConfigIAItemModel

@Dao
interface AllInOneTabDao : BaseDao<ConfigIAItemModel> {

    @Query("select * from all_in_one_tab")
    suspend fun getList(): List<ConfigIAItemModel>

    @Query("select count(id) from all_in_one_tab")
    suspend fun getCount(): Long

    @Query("delete from all_in_one_tab")
    fun deleteAllSync()

    @Query("delete from all_in_one_tab")
    suspend fun deleteAll()
}

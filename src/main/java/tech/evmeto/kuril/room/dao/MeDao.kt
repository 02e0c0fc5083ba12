/*
 * Room reads on the me table: one user by id, once or as LiveData, and all rows live or blocking.
 */
package tech.evmeto.kuril.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import tech.evmeto.kuril.network.MeModel

@Dao
interface MeDao : BaseDao<MeModel> {

    @Query("select * from me where id = :id")
    suspend fun getUserById(id: String): MeModel

    @Query("select * from me where id = :id")
    fun getUserByIdLive(id: String): LiveData<MeModel>

    @Query("select * from me")
    fun getAllLive(): LiveData<List<MeModel>>

    /**
     * Returns at most one row because of limit 1.
     */
    @Query("select * from me limit 1")
    fun getAll(): List<MeModel>
}

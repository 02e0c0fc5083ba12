package tech.evmeto.kuril.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import tech.evmeto.kuril.network.UserInfoModel

@Dao
interface UserInfoDao : BaseDao<UserInfoModel> {

    /** Null while no row matches id, as for a user not yet stored. */
    @Query("select * from user_info where id = :id")
    suspend fun getUserById(id: String): UserInfoModel?

    /**
     * Re-emits on every user_info change, holding null while no row matches id.
     */
    @Query("select * from user_info where id = :id")
    fun getUserByIdLive(id: String): LiveData<UserInfoModel>

    @Query("select * from user_info")
    fun getAll(): List<UserInfoModel>
}

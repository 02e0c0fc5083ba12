package tech.evmeto.kuril.room.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

/**
 * 基础DAO
 */
interface BaseDao<T> {

    /**
     * Insert a list of objects in the database.
     * @param list the objects to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<T>)

    /**
     * Update an object from the database.
     * @param obj the object to be updated
     */
    @Update
    fun update(vararg obj: T)

    /**
     * Delete an object from the database
     * @param obj the object to be deleted
     */
    @Delete
    suspend fun delete(vararg obj: T)

    /**
     * Insert an object in the database.
     * @param obj the object to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg obj: T)
}

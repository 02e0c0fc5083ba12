/*
 * Blocking Room query that reads every row of the topic table.
 */
package tech.evmeto.kuril.room.dao

import androidx.room.Dao
import androidx.room.Query

import tech.evmeto.kuril.network.CircleTopicModel

@Dao
interface TopicDao : BaseDao<CircleTopicModel> {

    @Query("select * from `topic`")
    fun getAll(): List<CircleTopicModel>
}

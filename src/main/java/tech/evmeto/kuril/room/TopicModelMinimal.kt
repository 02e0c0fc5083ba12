/*
 * Room entity for table topic, keyed by id; posts needs a List<CircleTopicPostModel> type
 * converter, like the pair in Converters, to be stored.
 */
package tech.evmeto.kuril.room

import androidx.room.Entity
import tech.evmeto.kuril.network.CircleTopicPostModel

@Entity(tableName = "topic", primaryKeys = ["id"])
data class TopicModelMinimal(
    var id: String = "",
    var title: String? = null,
    var type: String? = null,
    var content: String? = null,
    var cover: String? = null,
    var postCount: Int? = null,
    var posts: List<CircleTopicPostModel>? = null
)

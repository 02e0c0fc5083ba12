/*
 * Hands the paging library a new TopicListDataSource on each create call, reusing the same scope,
 * type and related id.
 */
package tech.evmeto.kuril.module.topic.tag.topic

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.CircleTopicModel

/**
 * @description: 数据加载工厂
 */
class TopicListFactory(
  val viewModelScope: CoroutineScope,
  val type: String,
  val relatedId: String
) : DataSource.Factory<Int, CircleTopicModel>() {
  override fun create(): DataSource<Int, CircleTopicModel> {
    return TopicListDataSource(viewModelScope, type, relatedId)
  }
}

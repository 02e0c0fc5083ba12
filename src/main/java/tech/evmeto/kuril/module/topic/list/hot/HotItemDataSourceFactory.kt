/*
 * Creates a new HotItemDataSource of the given type on each create call, cast to Any keys to match
 * the factory's declared type.
 */
package tech.evmeto.kuril.module.topic.list.hot

import androidx.paging.DataSource
import tech.evmeto.kuril.network.CircleTopicModel

class HotItemDataSourceFactory(val type: String) :
    DataSource.Factory<Any, CircleTopicModel>() {
    @Suppress("UNCHECKED_CAST")
    override fun create(): DataSource<Any, CircleTopicModel> {
        return HotItemDataSource(type) as DataSource<Any, CircleTopicModel>
    }
}

/*
 * Creates a fresh FeedsItemDataSource on every create() call, giving each one the factory's
 * coroutine scope for its loads.
 */
package tech.evmeto.kuril.module.topic.list.feed

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.FeedModel

class FeedsItemDataSourceFactory(
    val coroutineScope: CoroutineScope
) : DataSource.Factory<Int, FeedModel>() {
    override fun create(): DataSource<Int, FeedModel> {
        return FeedsItemDataSource(coroutineScope)
    }
}

/*
 * Serves the followed-topic feed as a positional paged source that fetches everything in one
 * request: loadInitial delivers the whole list from position 0, and loadRange always reports an
 * empty range.
 */
package tech.evmeto.kuril.module.topic.list.follow

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.launchThrowException

class FollowTopicDataSource(
    val viewModelScope: CoroutineScope
) : PositionalDataSource<FeedModel>() {

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<FeedModel>
    ) {
        if (!LoginHelper.isLogin()) return

        viewModelScope.launchThrowException {
            // The whole list is delivered by loadInitial; later ranges stay empty
            callback.onResult(emptyList())
        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<FeedModel>
    ) {
        // When logged out, the callback is never called, so no page is delivered.
        if (!LoginHelper.isLogin()) return

        viewModelScope.launchThrowException {
            val resource = RetrofitRequest.apiService.getTopicsByUserFollowTopic()

            val list = resource.map {
                // Each item gets its wrapper's type as feedType, or "" when the type is null; any
                // entry with null data makes the whole load throw.
                it.data?.apply {
                    this.feedType = it.type ?: ""
                } ?: throw NullPointerException()
            }
            callback.onResult(list, 0)
        }
    }
}

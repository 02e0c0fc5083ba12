/*
 * Supplies a paged list of FeedsChaowanItem by calling the Retrofit API service inside coroutines
 * launched on the given scope. Each load hands the returned rows to the Paging callback, passing
 * the start position to the request.
 */
package tech.evmeto.kuril.module.trade.filter

import androidx.paging.PositionalDataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.FeedsChaowanItem
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class FeedChaowanDataSource(val viewModelScope: CoroutineScope) : PositionalDataSource<FeedsChaowanItem>() {
    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<FeedsChaowanItem>) {
        viewModelScope.launchThrowException {
            // The initial load requests position 0 and reports the rows as starting at index 0; a
            // null response or null rows ends the coroutine without calling the callback.
            callback.onResult(RetrofitRequest.apiService.getFeedChaowan(0)?.rows ?: return@launchThrowException, 0)
        }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<FeedsChaowanItem>) {
        viewModelScope.launchThrowException {
            val startPosition = params.startPosition
            callback.onResult(RetrofitRequest.apiService.getFeedChaowan(startPosition)?.rows ?: return@launchThrowException)
        }
    }
}

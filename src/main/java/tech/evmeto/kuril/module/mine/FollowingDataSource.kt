/*
 * Loads the followed-users list page by page for a paged list. Each load launches a coroutine on
 * the given scope, calls getFollowingUsers with the fixed PAGE_SIZE, and hands the returned rows
 * to the paging callback.
 */
package tech.evmeto.kuril.module.mine

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.evmeto.kuril.network.FollowingListItemModel
import tech.evmeto.kuril.network.RetrofitRequest

class FollowingDataSource(val coroutineScope: CoroutineScope): PositionalDataSource<FollowingListItemModel>() {
    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<FollowingListItemModel>) {
        coroutineScope.launch {
            try {
                // params is not read here. The first request is always
                // getFollowingUsers(PAGE_SIZE), and its rows are reported as starting at position
                // 0.
                val result = RetrofitRequest.apiService.getFollowingUsers(PAGE_SIZE)
                result.rows?.let {
                    callback.onResult(it, 0)
                }
            } catch (e: Exception) {
                // The request failed; no rows are delivered for this load.
            }
        }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<FollowingListItemModel>) {
        coroutineScope.launch {
            try {
                // Later pages pass params.startPosition as the offset. When rows is null, the
                // callback is never invoked.
                val result = RetrofitRequest.apiService.getFollowingUsers(PAGE_SIZE, params.startPosition)
                result.rows?.let {
                    callback.onResult(it)
                }
            } catch (e: Exception) {
                // The request failed; no rows are delivered for this load.
            }
        }
    }

    companion object {
        val PAGE_SIZE = 10
    }
}

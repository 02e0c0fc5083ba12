/*
 * Feeds follower rows to positional paging, running each request in the supplied coroutine scope
 * and passing rows to the paging callback. If a request throws, or the response or its rows are
 * null, the callback is never called.
 */
package tech.evmeto.kuril.module.mine

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.evmeto.kuril.network.FollowingListItemModel
import tech.evmeto.kuril.network.RetrofitRequest

/**
 * 粉丝数据源
 */
class FollowerDataSource(val coroutineScope: CoroutineScope) : PositionalDataSource<FollowingListItemModel>() {
    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<FollowingListItemModel>) {


        // The load method returns at once, and the callback is answered later from the coroutine.
        this.coroutineScope.launch {

            try {
                RetrofitRequest.apiService.getFollowers()?.rows?.let {
                    // The rows are placed at position 0, with no total count given.
                    callback.onResult(it, 0)
                }
            } catch (e: Exception) {
                // The request failed; no rows are delivered for this load.
            }
        }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<FollowingListItemModel>) {

        this.coroutineScope.launch {

            try {
                // The range start becomes the offset, so if the first load returned 20 rows, the
                // next request asks from offset 20.
                RetrofitRequest.apiService.getFollowers(offset = params.startPosition)?.rows?.let {
                    callback.onResult(it)
                }
            } catch (e: Exception) {
                // The request failed; no rows are delivered for this load.
            }
        }
    }
}

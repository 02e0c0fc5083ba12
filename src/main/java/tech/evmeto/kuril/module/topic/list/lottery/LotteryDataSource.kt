/*
 * Feeds lottery rows to the paging library by position, with each load running in a coroutine
 * started via launchThrowException on the given view-model scope. loadInitial requests the first
 * page from offset 0, and loadRange requests later pages from the position the pager asks for.
 * Both make the same API call with the same fixed id and PAGE_SIZE, then hand the returned rows to
 * the paging callback.
 */
package tech.evmeto.kuril.module.topic.list.lottery

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.LotteryListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class LotteryDataSource(val viewModelScope: CoroutineScope) : PositionalDataSource<LotteryListModel.Row>() {

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<LotteryListModel.Row>
    ) {
        viewModelScope.launchThrowException {
            // The third argument is the offset, so a startPosition of 10 asks for rows 10 to 19
            // when PAGE_SIZE is 10.
            RetrofitRequest.apiService.getLotteryList("108074738827424910", PAGE_SIZE, params.startPosition)
                .rows?.let {
                    callback.onResult(it)
                }

        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<LotteryListModel.Row>
    ) {
        viewModelScope.launchThrowException {
            RetrofitRequest.apiService.getLotteryList("108074738827424910", PAGE_SIZE, 0)
                .rows?.let {
                    // Position 0 tells the pager that this first page starts the list.
                    callback.onResult(it, 0)
                }
        }

    }

    companion object {
        val PAGE_SIZE = 10
    }
}

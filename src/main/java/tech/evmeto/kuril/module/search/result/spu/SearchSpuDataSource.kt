/*
 * Loads product search results page by page for a positional paged list. Each load runs the search
 * API call in the given coroutine scope. When the response has no items, the callback is never
 * called.
 */
package tech.evmeto.kuril.module.search.result.spu

import androidx.paging.PositionalDataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.SearchSPUModel
import tech.evmeto.libs.extension.launchThrowException

class SearchSpuDataSource(
    val viewModelScope: CoroutineScope,
    val query: String
) : PositionalDataSource<SearchSPUModel.Data.Item>() {
    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<SearchSPUModel.Data.Item>
    ) {
        viewModelScope.launchThrowException {
            val data =
                RetrofitRequestGO.apiService.searchSpu(query, params.startPosition).data?.items
            // `startPosition` is passed as the offset of the next page.
            callback.onResult(data ?: return@launchThrowException)
        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<SearchSPUModel.Data.Item>
    ) {
        viewModelScope.launchThrowException {
            val data = RetrofitRequestGO.apiService.searchSpu(query).data?.items
            // The first page is placed at position 0 with no total count.
            callback.onResult(data ?: return@launchThrowException, 0)
        }
    }

}

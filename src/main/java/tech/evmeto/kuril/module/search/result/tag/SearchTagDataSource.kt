/*
 * Pages tag search results for a query from the API into the paging library. Each load sends the
 * page's items to the paging callback, and the first load also posts the total count to an event
 * bus channel.
 */
package tech.evmeto.kuril.module.search.result.tag

import androidx.paging.PositionalDataSource

import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.SearchTagModel
import tech.evmeto.libs.extension.launchThrowException

class SearchTagDataSource(val viewModelScope: CoroutineScope, val query: String, val maxResult: Int? = null) : PositionalDataSource<SearchTagModel.Data.Item>() {

  override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<SearchTagModel.Data.Item>) {
    viewModelScope.launchThrowException {
      // The next page starts at the position the pager asks for, with maxResult as the page size.
      // If the response has no items, the callback is never called.
      RetrofitRequestGO.apiService.searchTag(query, params.startPosition, maxResult).apply {
        data?.items?.let { callback.onResult(it) }
      }
    }
  }

  override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<SearchTagModel.Data.Item>) {
    viewModelScope.launchThrowException {
      RetrofitRequestGO.apiService.searchTag(query, size = maxResult).apply {
        // The first page is always placed at position 0.
        data?.items?.let { callback.onResult(it, 0) }

        // The count is posted even when items are missing, and falls back to 0 when there is no
        // data.
        LiveEventBus.get<Any>("search_tag_count").post(data?.total_count ?: 0)
      }
    }
  }
}

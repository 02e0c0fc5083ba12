/*
 * Loads category search results for one query from the network into the paging library by
 * position, running each request as a coroutine in the scope passed in.
 */
package tech.evmeto.kuril.module.search.result.category

import androidx.paging.PositionalDataSource

import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.SearchCategoryModel
import tech.evmeto.libs.extension.launchThrowException

class SearchCategoryDataSource(
    val viewModelScope: CoroutineScope,
    val query: String
) : PositionalDataSource<SearchCategoryModel.Data.Item>() {

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<SearchCategoryModel.Data.Item>
    ) {
        viewModelScope.launchThrowException {
            // The requested start position is passed as the offset for the page.
            val model = RetrofitRequestGO.apiService.searchCategory(query, params.startPosition)
            model.data?.items?.let {
                callback.onResult(
                    it
                )
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<SearchCategoryModel.Data.Item>
    ) {
        viewModelScope.launchThrowException {
            RetrofitRequestGO.apiService.searchCategory(query)
                .apply {
                    // The first page is reported at position 0; when items are null no result is
                    // delivered.
                    data?.items?.let {
                        callback.onResult(
                            it, 0
                        )
                    }
                    // The total count, or 0 when it is missing, is posted on the
                    // "search_category_count" event for any observer.
                    LiveEventBus.get<Any>("search_category_count")
                        .post(this.data?.total_count ?: 0)
                }
        }
    }
}

/*
 * Loads topic search results for the paging library: the first load sends only the query, later
 * range loads also send the start position, and each request runs as a coroutine in the given
 * scope.
 */
package tech.evmeto.kuril.module.search.result.topic

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.SearchTopicModel
import tech.evmeto.libs.extension.launchThrowException

class SearchTopicDataSource(val viewModelScope: CoroutineScope, val query: String): PositionalDataSource<SearchTopicModel.Data.Item>() {
    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<SearchTopicModel.Data.Item>) {
        viewModelScope.launchThrowException {
            val result = RetrofitRequestGO.apiService.searchTopic(query, params.startPosition)
            result.data?.items?.let {
                callback.onResult(it)
            }
        }
    }

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<SearchTopicModel.Data.Item>) {
        viewModelScope.launchThrowException {
            val result = RetrofitRequestGO.apiService.searchTopic(query)
            result.data?.items?.let {
                // Position 0 puts the first batch at the list head, so 20 first items make the
                // next range start at 20.
                callback.onResult(it, 0)
            }
        }
    }
}

/*
 * Builds a new data source for the same scope and query each time the paging library calls
 * `create`, such as after invalidation.
 */
package tech.evmeto.kuril.module.search.result.spu

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.SearchSPUModel

class SearchSpuFactory(
    val viewModelScope: CoroutineScope,
    val query: String
) : DataSource.Factory<Int, SearchSPUModel.Data.Item>() {
    override fun create(): DataSource<Int, SearchSPUModel.Data.Item> {
        return SearchSpuDataSource(viewModelScope, query)
    }
}

/*
 * Builds a new SearchCategoryDataSource for the stored scope and query each time the paging
 * library asks, because a data source cannot be reused after invalidation.
 */
package tech.evmeto.kuril.module.search.result.category

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.SearchCategoryModel

class SearchCategoryFactory(
    val viewModelScope: CoroutineScope,
    val query: String
) : DataSource.Factory<Int, SearchCategoryModel.Data.Item>() {
    override fun create(): DataSource<Int, SearchCategoryModel.Data.Item> {
        return SearchCategoryDataSource(
            viewModelScope, query
        )
    }
}

/*
 * Builds a new tag search data source from the same scope, query and page size each time paging
 * asks for one.
 */
package tech.evmeto.kuril.module.search.result.tag

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.SearchTagModel

class SearchTagFactory(val viewModelScope: CoroutineScope, val query: String, val maxResult: Int? = null) : DataSource.Factory<Int, SearchTagModel.Data.Item>() {
  /**
   * A new instance is needed on every call because a paging data source cannot be reused once it
   * is invalidated.
   */
  override fun create(): DataSource<Int, SearchTagModel.Data.Item> {
    return SearchTagDataSource(viewModelScope, query, maxResult)
  }
}

/*
 * Supplies the paging library with topic search sources; each create call builds a new source
 * bound to the same scope and query.
 */
package tech.evmeto.kuril.module.search.result.topic

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.SearchTopicModel

class SearchTopicFactory(val viewModelScope: CoroutineScope, val query: String): DataSource.Factory<Int, SearchTopicModel.Data.Item>() {
    override fun create(): DataSource<Int, SearchTopicModel.Data.Item> {
        return SearchTopicDataSource(viewModelScope, query)
    }
}

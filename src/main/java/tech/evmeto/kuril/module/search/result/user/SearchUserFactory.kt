/*
 * Creates a new SearchUserDataSource on each create call, and every one shares the scope and query
 * given here.
 */
package tech.evmeto.kuril.module.search.result.user

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.SearchUserModel

class SearchUserFactory(
    val viewModelScope: CoroutineScope,
    val query: String
) : DataSource.Factory<Int, SearchUserModel.Data.Item>() {
    override fun create(): DataSource<Int, SearchUserModel.Data.Item> {
        return SearchUserDataSource(viewModelScope, query)
    }
}

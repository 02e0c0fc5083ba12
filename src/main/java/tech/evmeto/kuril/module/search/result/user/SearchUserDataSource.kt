/*
 * Loads user search results for one fixed query from the network and hands them to the paging
 * library through its callbacks. Both loads run as coroutines in the scope passed in, so
 * cancelling that scope stops them. loadInitial reports its items at position 0, and each later
 * range asks the server for items from params.startPosition on.
 */
package tech.evmeto.kuril.module.search.result.user

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.SearchUserModel
import tech.evmeto.libs.extension.launchThrowException

class SearchUserDataSource(val viewModelScope: CoroutineScope, val query: String)
    : PositionalDataSource<SearchUserModel.Data.Item>() {

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<SearchUserModel.Data.Item>) {
        viewModelScope.launchThrowException {
            // start is the start position of the requested range. The load size is not sent, so
            // the server decides how many items come back.
            val response = RetrofitRequestGO.apiService.searchUser(q = query, start = params.startPosition)
            response.data?.let {
                if (it.items != null) {
                    callback.onResult(it.items!!)
                }
            }
        }
    }

    /**
     * No start is sent here, so the server returns its first page. Results are passed on only when
     * both data and items are non-null.
     */
    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<SearchUserModel.Data.Item>) {
        viewModelScope.launchThrowException {
            val response = RetrofitRequestGO.apiService.searchUser(q = query)
            response.data?.let {
                if (it.items != null) {
                    callback.onResult(it.items!!,  0)
                }
            }
        }
    }
}

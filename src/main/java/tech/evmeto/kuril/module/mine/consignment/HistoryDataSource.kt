/*
 * Loads online transaction rows from the API by offset inside the supplied coroutine scope, and
 * calls the paging callbacks only when the response carries rows.
 */
package tech.evmeto.kuril.module.mine.consignment

import androidx.paging.PositionalDataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.OnlineTransactionsListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class HistoryDataSource(val viewModelScope: CoroutineScope) : PositionalDataSource<OnlineTransactionsListModel.Row>() {
    /**
     * Sends params.startPosition as the request offset; params.loadSize is not sent, so the page
     * size is whatever the API returns.
     */
    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<OnlineTransactionsListModel.Row>) {
        viewModelScope.launchThrowException {
            RetrofitRequest.apiService.getOnlineTransactions(offset = params.startPosition).rows?.let {
                callback.onResult(it)
            }
        }
    }

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<OnlineTransactionsListModel.Row>) {
        viewModelScope.launchThrowException {
            RetrofitRequest.apiService.getOnlineTransactions(offset = 0).rows?.let {
                // Reports the rows as starting at position 0, with no total count.
                callback.onResult(it, 0)
            }
        }
    }
}

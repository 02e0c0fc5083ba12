/*
 * Loads one product's transaction rows with action TRADE from the API, page by page, for the
 * Paging library. The initial load uses the service's default offset and reports its rows at
 * position 0. Later loads pass the requested start position as the offset. Each request runs in
 * the supplied scope, and a response with null rows never reaches the callback.
 */
package tech.evmeto.kuril.module.topic.spu.shangou

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.OnlineTransactionsListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class SpuTransactionDataSource(
    val viewModelScope: CoroutineScope,
    val productId: String
) : PositionalDataSource<OnlineTransactionsListModel.Row>() {
    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<OnlineTransactionsListModel.Row>
    ) {
        viewModelScope.launchThrowException {
            val result = RetrofitRequest.apiService.getOnlineTransactions(
                offset = params.startPosition,
                productId = productId,
                action = "TRADE"
            )
            result.rows?.let {
                callback.onResult(it)
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<OnlineTransactionsListModel.Row>
    ) {
        viewModelScope.launchThrowException {
            val result = RetrofitRequest.apiService.getOnlineTransactions(
                productId = productId,
                action = "TRADE"
            )
            result.rows?.let {
                callback.onResult(it, 0)
            }
        }
    }
}

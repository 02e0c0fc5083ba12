/*
 * Loads shelf rows for one tag id into a positional paging source, launching each request in the
 * given coroutine scope.
 */
package tech.evmeto.kuril.module.trade.filter.dataSource

import androidx.paging.PositionalDataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.ShelvesListModel
import tech.evmeto.libs.extension.launchThrowException

class TradeShelvesDataSource(val coroutineScope: CoroutineScope, val tagId: String): PositionalDataSource<ShelvesListModel.Row>() {
    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<ShelvesListModel.Row>
    ) {
        // The first page is requested with no offset and reported at position 0. The requested
        // load size is not passed to the API.
        this.coroutineScope.launchThrowException {
            val data = RetrofitRequest.apiService.getShelvesList(tagId)
            data.rows?.let { callback.onResult(it, 0) }
        }
    }

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<ShelvesListModel.Row>
    ) {
        // Later pages pass the requested start position as the offset. If rows is null, the
        // callback is never called.
        this.coroutineScope.launchThrowException {
            val data = RetrofitRequest.apiService.getShelvesList(tagId, offset = params.startPosition)
            data.rows?.let { callback.onResult(it) }
        }
    }
}

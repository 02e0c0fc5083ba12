package tech.evmeto.kuril.module.mine.balance

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.BalanceRecordListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class BalanceRecordDataSource(val viewModelScope: CoroutineScope) : PositionalDataSource<BalanceRecordListModel.Row>() {
    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<BalanceRecordListModel.Row>) {
        launchThrowException(viewModelScope) {
            // The start position is sent as the offset. A null rows list skips the
            // callback, so that range never loads.
            callback.onResult(RetrofitRequest.apiService.getBalanceRecord(offset = params.startPosition).rows ?: return@launchThrowException)
        }
    }

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<BalanceRecordListModel.Row>) {
        launchThrowException(viewModelScope) {
            // The first load always requests offset 0 at position 0, with no total count.
            callback.onResult(RetrofitRequest.apiService.getBalanceRecord(offset = 0).rows ?: return@launchThrowException, 0)
        }
    }
}

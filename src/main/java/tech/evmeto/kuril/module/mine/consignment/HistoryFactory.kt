/*
 * Gives the paging library a new HistoryDataSource on each create call, all sharing the one
 * coroutine scope passed in.
 */
package tech.evmeto.kuril.module.mine.consignment

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.OnlineTransactionsListModel

class HistoryFactory(val viewModelScope: CoroutineScope) : DataSource.Factory<Int, OnlineTransactionsListModel.Row>() {
    override fun create(): DataSource<Int, OnlineTransactionsListModel.Row> {
        return HistoryDataSource(viewModelScope)
    }
}

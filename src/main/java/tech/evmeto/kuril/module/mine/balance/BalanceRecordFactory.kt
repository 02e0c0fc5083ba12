/*
 * Hands the paging library a new BalanceRecordDataSource on each create call, passing on the scope
 * its loads run in.
 */
package tech.evmeto.kuril.module.mine.balance

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.BalanceRecordListModel

class BalanceRecordFactory(val viewModelScope: CoroutineScope) : DataSource.Factory<Int, BalanceRecordListModel.Row>() {

    override fun create(): DataSource<Int, BalanceRecordListModel.Row>
            = BalanceRecordDataSource(viewModelScope)
}

/*
 * Gives the pager a new LotteryDataSource, bound to the shared view-model scope, each time it
 * needs one, such as after the current source is invalidated.
 */
package tech.evmeto.kuril.module.topic.list.lottery

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.LotteryListModel

class LotteryDataSourceFactory(val viewModelScope: CoroutineScope) : DataSource.Factory<Int, LotteryListModel.Row>() {

    override fun create(): DataSource<Int, LotteryListModel.Row> = LotteryDataSource(viewModelScope)
}

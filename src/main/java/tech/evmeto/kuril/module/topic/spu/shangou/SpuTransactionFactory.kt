/*
 * Gives the Paging library a new SpuTransactionDataSource for the stored product and scope on
 * every create call, such as after the previous source is invalidated.
 */
package tech.evmeto.kuril.module.topic.spu.shangou

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.OnlineTransactionsListModel

class SpuTransactionFactory(
    val viewModelScope: CoroutineScope,
    val productId: String
) : DataSource.Factory<Int, OnlineTransactionsListModel.Row>() {
    override fun create(): DataSource<Int, OnlineTransactionsListModel.Row> {
        return SpuTransactionDataSource(viewModelScope, productId)
    }
}

/*
 * Creates auction list data sources for the paging library. Each create call passes this factory's
 * scope, userId, spuId and productId, and takes tag, status and sortBy from AuctionViewModel's
 * shared values as they stand at that moment.
 */
package tech.evmeto.kuril.module.trade.auction

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.AuctionsListModel

class AuctionFactory(val viewModelScope: CoroutineScope, val tags: String? = null, val status: String?, val userId: String? = null, val sortBy: String? = null, val spuId: String? = null, val productId: String? = null) : DataSource.Factory<Int, AuctionsListModel.Data.Item>() {
    override fun create(): DataSource<Int, AuctionsListModel.Data.Item> {
        return AuctionDataSource(viewModelScope, AuctionViewModel.tag, AuctionViewModel.status, userId, AuctionViewModel.sortBy, spuId, productId)
    }
}

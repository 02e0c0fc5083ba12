/*
 * Builds a new MyAuctionDataSource on each create() and reads the shared MyAuctionViewModel.TYPE
 * at that moment, so a source made after an invalidate uses the latest type.
 */
package tech.evmeto.kuril.module.trade.auction.myAuction

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.AuctionsListModel

class MyAuctionFactory(val coroutineScope: CoroutineScope) :
    DataSource.Factory<Int, AuctionsListModel.Data.Item>() {
    override fun create(): DataSource<Int, AuctionsListModel.Data.Item> {
        return MyAuctionDataSource(coroutineScope, MyAuctionViewModel.TYPE)
    }
}

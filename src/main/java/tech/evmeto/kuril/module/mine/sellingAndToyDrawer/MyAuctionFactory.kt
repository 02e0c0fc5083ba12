/*
 * Gives paging a new MyAuctionDataSource each time it asks for one, and every source shares this
 * factory's coroutine scope.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.AuctionsListModel

class MyAuctionFactory(val coroutineScope: CoroutineScope): DataSource.Factory<Int, AuctionsListModel.Data.Item>() {

    override fun create(): DataSource<Int, AuctionsListModel.Data.Item> {
        return MyAuctionDataSource(coroutineScope)
    }
}

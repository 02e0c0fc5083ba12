/*
 * Pages an auction's records ten at a time without placeholders, and the factory reads auctionId
 * whenever it builds a data source.
 */
package tech.evmeto.kuril.module.trade.auction

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.network.AuctionRecordListModel

class AuctionRecordAllViewModel() : ViewModel() {
    /**
     * This is read each time a data source is created, including after invalidation.
     */
    var auctionId: String? = null

    val auctionRecordListData: LiveData<PagedList<AuctionRecordListModel.Data.Item>> =
        LivePagedListBuilder(
            object : DataSource.Factory<Int, AuctionRecordListModel.Data.Item>() {
                override fun create(): DataSource<Int, AuctionRecordListModel.Data.Item> {
                    // A null auctionId becomes an empty string, so set it before observing the
                    // list, because the source is created only then.
                    return AuctionRecordDataSource(viewModelScope, auctionId ?: "")
                }
            },
            PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
}

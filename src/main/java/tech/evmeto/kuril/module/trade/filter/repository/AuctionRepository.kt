/*
 * Builds a paged live list of auction items for one tag. The auction status filter is fixed to
 * "open", and the other auction filters stay at their defaults.
 */
package tech.evmeto.kuril.module.trade.filter.repository

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.module.trade.filter.factory.AllInOneAuctionFactory
import tech.evmeto.kuril.network.AuctionsListModel

class AuctionRepository(
    val viewModelScope: CoroutineScope,
    val tagId: String
) : TradeFilterRepository<AuctionsListModel.Data.Item> {
    override fun getFilterList(): LiveData<PagedList<AuctionsListModel.Data.Item>> {
        // Pages hold ten items and placeholders are off, so the list grows only as loaded items
        // arrive.
        return LivePagedListBuilder(
            AllInOneAuctionFactory(
                viewModelScope,
                tags = tagId,
                status = "open"
            ),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }
}

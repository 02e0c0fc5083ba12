/*
 * Supplies the paging library with auction data sources. Every filter given to the constructor is
 * passed unchanged to each AuctionDataSource it creates.
 */
package tech.evmeto.kuril.module.trade.filter.factory

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.module.trade.auction.AuctionDataSource
import tech.evmeto.kuril.network.AuctionsListModel

class AllInOneAuctionFactory(
    val viewModelScope: CoroutineScope,
    val tags: String? = null,
    val status: String?,
    val userId: String? = null,
    val sortBy: String? = null,
    val spuId: String? = null,
    val productId: String? = null
) : DataSource.Factory<Int, AuctionsListModel.Data.Item>() {
    /**
     * Returns a new source on every call, so a source made after invalidation reuses the same
     * filters.
     */
    override fun create(): DataSource<Int, AuctionsListModel.Data.Item> {
        return AuctionDataSource(viewModelScope, tags, status, userId, sortBy, spuId, productId)
    }
}

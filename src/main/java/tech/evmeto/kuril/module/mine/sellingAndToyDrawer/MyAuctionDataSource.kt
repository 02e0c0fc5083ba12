/*
 * Loads the user's auctions for the paging library through the API service, with each request
 * running in the scope it was given. loadInitial fetches from the default start and reports
 * position 0. loadRange asks from the requested start position. When a response has no data or no
 * items, the callback is never called.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import androidx.paging.PositionalDataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.AuctionsListModel
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.libs.extension.launchThrowException

class MyAuctionDataSource(val coroutineScope: CoroutineScope) : PositionalDataSource<AuctionsListModel.Data.Item>() {

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<AuctionsListModel.Data.Item>) {
        coroutineScope.launchThrowException {
            // The request passes the paging start position as startIndex, so server offsets match
            // list indices.
            RetrofitRequestGO.apiService.getUserAuctions(startIndex = params.startPosition).data?.items?.run {
                callback.onResult(this)
            }
        }
    }

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<AuctionsListModel.Data.Item>) {
        coroutineScope.launchThrowException {
            RetrofitRequestGO.apiService.getUserAuctions().data?.items?.run {
                callback.onResult(this, 0)
            }
        }
    }
}

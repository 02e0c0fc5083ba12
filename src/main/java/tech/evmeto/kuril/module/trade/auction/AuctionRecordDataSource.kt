/*
 * Loads an auction's records for a paged list. The first page is requested with only the auction
 * id, and later pages also pass a start position. Each request runs as a coroutine in the given
 * scope.
 */
package tech.evmeto.kuril.module.trade.auction

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.AuctionRecordListModel
import tech.evmeto.libs.extension.launchThrowException

class AuctionRecordDataSource(
    val coroutineScope: CoroutineScope,
    val auctionId: String
) :
    PositionalDataSource<AuctionRecordListModel.Data.Item>() {
    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<AuctionRecordListModel.Data.Item>
    ) {
        coroutineScope.launchThrowException({
            // startPosition is the index of the first item wanted.
            val response = RetrofitRequestGO.apiService.getAuctionRecordList(auctionId, params.startPosition)
            response.data?.items?.let {
                callback.onResult(it)
            }
        })
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<AuctionRecordListModel.Data.Item>
    ) {
        coroutineScope.launchThrowException({
            // The requested start and size are ignored, and the results are reported at position
            // 0.
            val response =
                RetrofitRequestGO.apiService.getAuctionRecordList(auctionId)
            response.data?.items?.let {
                callback.onResult(it, 0)
            }
        })
    }


}

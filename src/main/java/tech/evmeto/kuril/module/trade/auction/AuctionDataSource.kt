/*
 * Pages auction items for the Paging library by calling the getAuctions API with filters fixed at
 * construction, running inside the caller's coroutine scope. loadInitial fetches the first batch
 * and broadcasts the total count on the "auction_count" event. loadRange fetches later batches
 * from their start position.
 */
package tech.evmeto.kuril.module.trade.auction

import androidx.paging.PositionalDataSource
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.AuctionsListModel
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.libs.extension.launchThrowException

/**
 *
 * @Description: 竞拍的数据源，paging 的拉取使用
 *
 */
internal class AuctionDataSource(
    val viewModelScope: CoroutineScope,
    val tags: String? = null,
    val status: String?,
    val userId: String? = null,
    val sortBy: String? = null,
    val spuId: String? = null,
    val productId: String? = null
) : PositionalDataSource<AuctionsListModel.Data.Item>() {

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<AuctionsListModel.Data.Item>
    ) {
        viewModelScope.launchThrowException {
            val data = RetrofitRequestGO.apiService.getAuctions(
                status = status,
                userId = userId,
                tags = tags,
                sortBy = sortBy,
                spuId = spuId,
                productId = productId
            )

            // Items are placed at position 0. If the response has no data or no items, the
            // callback is never invoked.
            data.data?.items?.let { callback.onResult(it, 0) }

            // The count is posted even when items are missing, and falls back to 0 when
            // total_count is absent.
            LiveEventBus.get<Int>("auction_count")
                .post(data.data?.total_count ?: 0)
        }

    }

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<AuctionsListModel.Data.Item>
    ) {
        viewModelScope.launchThrowException {
            // Uses the same filters as the initial load, plus startIndex from
            // params.startPosition, so the server returns the batch at that offset.
            val data = RetrofitRequestGO.apiService.getAuctions(
                startIndex = params.startPosition,
                status = status,
                userId = userId,
                tags = tags,
                sortBy = sortBy,
                spuId = spuId,
                productId = productId
            )


            data.data?.items?.let { callback.onResult(it) }


        }
    }


}

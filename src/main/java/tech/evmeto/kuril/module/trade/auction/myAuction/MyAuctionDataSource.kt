/*
 * Pages the signed-in user's auction lists into a PositionalDataSource and picks the endpoint from
 * the type string given at construction. Both load methods launch a coroutine in the supplied
 * scope, call the API and pass the returned items to the paging callback. loadInitial reports its
 * items as starting at position 0, and loadRange asks the server for items from the requested
 * start position.
 */
package tech.evmeto.kuril.module.trade.auction.myAuction

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.AuctionsListModel
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.libs.extension.launchThrowException

class MyAuctionDataSource(val coroutineScope: CoroutineScope, val type: String) :
    PositionalDataSource<AuctionsListModel.Data.Item>() {
    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<AuctionsListModel.Data.Item>
    ) {
        coroutineScope.launchThrowException {
            // Type "joining" fetches my auctions with status "open" and "follow" fetches followed
            // auctions; any other value, such as "failed", fetches status "finish".
            val model = when (type) {
                "joining" -> {
                    RetrofitRequestGO.apiService.getMyAuctions(
                        startIndex = params.startPosition,
                        status = "open"
                    )
                }
                "follow" -> {
                    RetrofitRequestGO.apiService.getMyFollowAuctions(
                        startIndex = params.startPosition
                    )
                }
                else -> {
                    RetrofitRequestGO.apiService.getMyAuctions(
                        startIndex = params.startPosition,
                        status = "finish"
                    )
                }
            }
            // The callback is invoked only when the response carries both data and items.
            model.data?.items?.let {
                callback.onResult(it)
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<AuctionsListModel.Data.Item>
    ) {
        coroutineScope.launchThrowException {
            val model = when (type) {
                "joining" -> {
                    RetrofitRequestGO.apiService.getMyAuctions(
                        status = "open"
                    )
                }
                "follow" -> {
                    RetrofitRequestGO.apiService.getMyFollowAuctions()
                }
                else -> {
                    RetrofitRequestGO.apiService.getMyAuctions(
                        status = "finish"
                    )
                }
            }
            model.data?.items?.let {
                // Position 0 marks these items as the start of the list; no total count is passed.
                callback.onResult(
                    it,
                    0
                )
            }
        }
    }
}

/*
 * Loads a user's wish list from the network in pages for the paging library. Each load launches a
 * coroutine in the given scope and asks the API service for PAGE_SIZE rows for userId. It then
 * hands any rows it gets to the paging callback. The first load reports its rows at position 0,
 * and later range loads use the requested start position as the offset.
 */
package tech.evmeto.kuril.module.mine.homepage.wishlist

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SpuModel

class UserWishDataSource(private val coroutineScope: CoroutineScope, private val userId: String) :
    PositionalDataSource<SpuModel>() {

    companion object {
        /**
         * Row count sent with every request, for the first load and for each range load.
         */
        val PAGE_SIZE = 20
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: PositionalDataSource.LoadInitialCallback<SpuModel>
    ) {
        coroutineScope.launch {
            try {
                val response = RetrofitRequest.apiService.getWishList(
                    limit = PAGE_SIZE,
                    userId = userId
                )
                // When rows is null the callback is not called, so this load delivers nothing.
                response.rows?.let {
                    callback.onResult(it, 0)
                }
            } catch (e: Exception) {
                // The request failed; no rows are delivered for this load.
            }
        }
    }

    override fun loadRange(
        params: LoadRangeParams,
        callback: PositionalDataSource.LoadRangeCallback<SpuModel>
    ) {
        coroutineScope.launch {
            try {
                // The offset comes from params.startPosition, but the limit stays PAGE_SIZE
                // whatever load size is requested; a range starting at 20 asks for rows 20 to 39.
                val response = RetrofitRequest.apiService.getWishList(
                    limit = PAGE_SIZE,
                    offset = params.startPosition,
                    userId = userId
                )
                response.rows?.let {
                    callback.onResult(it)
                }
            } catch (e: Exception) {
                // The request failed; no rows are delivered for this load.
            }
        }
    }
}

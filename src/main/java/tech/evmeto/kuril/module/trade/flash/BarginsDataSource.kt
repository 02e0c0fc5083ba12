/*
 * Fetches bargain items from the API for a positional paged list, using filters fixed when the
 * source is constructed. Both loads run in the given coroutine scope and pass the server's list
 * straight to the paging callback.
 */
package tech.evmeto.kuril.module.trade.flash

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.BarginsListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class BarginsDataSource(
    val viewModelScope: CoroutineScope,
    val tagIds: Array<String>? = null,
    val orderBy: String = "priceMinReducedAt",
    val isInWishList: Boolean? = null,
    val ownerId: String? = null,
    val minPrice: Float? = null,
    val maxPrice: Float? = null
) :
    PositionalDataSource<BarginsListModel.BarginsListModelItem>() {
    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<BarginsListModel.BarginsListModelItem>
    ) {
        // The start position is sent as the offset, but the requested load size is not sent, so
        // each page is as long as the server makes it.
        viewModelScope.launchThrowException {
            callback.onResult(
                RetrofitRequest.apiService.getBargins(
                    offset = params.startPosition,
                    tagIds = tagIds,
                    orderBy = orderBy,
                    isInWishList = isInWishList,
                    ownerId = ownerId,
                    minPrice = minPrice,
                    maxPrice = maxPrice
                )
            )
        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<BarginsListModel.BarginsListModelItem>
    ) {
        viewModelScope.launchThrowException {
            // The first load sends no offset and reports position 0 with no total count, so the
            // list has no fixed size and grows as ranges load.
            callback.onResult(
                RetrofitRequest.apiService.getBargins(
                    tagIds = tagIds,
                    orderBy = orderBy,
                    isInWishList = isInWishList,
                    ownerId = ownerId,
                    minPrice = minPrice,
                    maxPrice = maxPrice
                ),
                0
            )
        }
    }

}

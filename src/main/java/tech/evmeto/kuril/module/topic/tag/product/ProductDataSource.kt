/*
 * Supplies tagged products to Paging in positional pages, fetching each page from the product API
 * inside the given coroutine scope. loadInitial fetches the first ten rows and reports them at
 * position 0, and loadRange then fetches from each requested start position. If a response has no
 * rows, the callback is not called.
 */
package tech.evmeto.kuril.module.topic.tag.product

import androidx.paging.PositionalDataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class ProductDataSource(
    val viewModelScope: CoroutineScope,
    val tagIds: Array<Long>,
) : PositionalDataSource<ProductModel>() {

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<ProductModel>) {
        viewModelScope.launchThrowException {
            // startPosition, an item offset, is passed as the offset. The size is always 10,
            // whatever loadSize asks for.
            RetrofitRequest.apiService.getProductsByTag(
                tagIds = tagIds,
                offset = params.startPosition,
                limit = 10,
            ).rows?.let {
                callback.onResult(it)
            }
        }
    }

    /**
     * No offset is passed, so the first page starts where the API's default puts it; its rows are
     * reported at position 0 with no total count.
     */
    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<ProductModel>,
    ) {
        viewModelScope.launchThrowException {
            RetrofitRequest.apiService.getProductsByTag(
                tagIds = tagIds,
                limit = 10,
            ).rows?.let { callback.onResult(it, 0) }
        }
    }
}

/*
 * Loads one category's products for the paging library, fetching ten rows per request inside the
 * given coroutine scope; the factory creates a new instance for each paging session.
 */
package tech.evmeto.kuril.module.topic.tag.product.category

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class CategoryProductDataSource(val viewModelScope: CoroutineScope, val id: String) :
    PositionalDataSource<ProductModel>() {

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<ProductModel>
    ) {
        viewModelScope.launchThrowException {
            val product = RetrofitRequest.apiService.getProductByCategory(
                id,
                limit = 10
            )
            // The first page is reported as starting at position 0; nothing is passed on when rows
            // is null.
            product.rows?.let { callback.onResult(it, 0) }
        }
    }

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<ProductModel>
    ) {
        viewModelScope.launchThrowException {
            // The offset follows the requested start position, so after ten initial rows the next
            // call asks for offset 10 with limit 10.
            val product = RetrofitRequest.apiService.getProductByCategory(
                id,
                offset = params.startPosition,
                limit = 10
            )

            product.rows?.let { callback.onResult(it) }
        }
    }
}

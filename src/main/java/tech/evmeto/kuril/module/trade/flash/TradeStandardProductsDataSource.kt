/*
 * Feeds a paged list of trade standard products from the API, highest minimum price first. Each
 * load runs in a coroutine on the supplied scope and hands the returned rows to the paging
 * callback.
 */
package tech.evmeto.kuril.module.trade.flash

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.TradeStandardProductModel

/**
 * ProductsDataSource
 *
 */
class TradeStandardProductsDataSource(val coroutineScope: CoroutineScope) : PositionalDataSource<TradeStandardProductModel>() {
    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<TradeStandardProductModel>) {
        coroutineScope.launch {
            val productsResult = RetrofitRequest.apiService.getTradeStandardProducts(limit = 20, orderByMinPrice = "DESC")
            if (productsResult.rows != null){
                // Position 0 places this first page of up to 20 rows at the start of the list; no
                // total count is given.
                callback.onResult(productsResult.rows!!, 0)
            }
        }
    }
    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<TradeStandardProductModel>) {
        coroutineScope.launch {
            // Starts at the index the paging library asks for, so later pages follow the rows
            // already loaded.
            val result = RetrofitRequest.apiService.getTradeStandardProducts(
                offset = params.startPosition, orderByMinPrice = "DESC")
            if (result.rows != null) {
                callback.onResult(result.rows!!)
            }
        }
    }
}

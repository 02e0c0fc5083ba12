/*
 * Pages a user's wish list from the API into a PositionalDataSource, asking for 20 items per
 * request for the given uid. Each load runs as a coroutine in the supplied scope. The initial load
 * also posts the list's total count on an event bus.
 */
package tech.evmeto.kuril.module.trade.wish

import androidx.paging.PositionalDataSource
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.libs.extension.launchThrowException

class TradeWishDataSource(
  val coroutineScope: CoroutineScope,
  val uid: String
) : PositionalDataSource<SpuModel>() {

  override fun loadInitial(
    params: LoadInitialParams,
    callback: LoadInitialCallback<SpuModel>
  ) {
    coroutineScope.launchThrowException {
      val result = RetrofitRequest.apiService.getWishList(
        limit = 20,
        userId = uid
      )
      // A null count is posted as 0.
      LiveEventBus.get<Any>("trade_wish_list_count").post(result.count ?: 0)
      result.rows?.let {
        // No total count is passed, and a null rows value means the callback is never called.
        callback.onResult(it, 0)
      }
    }
  }

  override fun loadRange(
    params: LoadRangeParams,
    callback: LoadRangeCallback<SpuModel>
  ) {
    coroutineScope.launchThrowException {
      val rows =
        RetrofitRequest.apiService.getWishList(
          limit = 20,
          offset = params.startPosition, userId = uid
        ).rows
      if (rows != null) {
        callback.onResult(rows)
      }
    }
  }

}

/*
 * Pages product rows for a set of spu ids, optional spec values and city into a Paging list,
 * fetching 20 rows per API call inside the given coroutine scope. loadInitial asks from position 0
 * and posts the total count on the match_more_count event before handing over the first rows.
 * loadRange then fetches each later page from its start position.
 */
package tech.evmeto.kuril.module.topic.tag.matchMore.result

import androidx.paging.PositionalDataSource
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SpuProductListModel
import tech.evmeto.libs.extension.launchThrowException

class MatchMoreProductDataSource(
        val coroutineScope: CoroutineScope,
        val spuIds: Array<String>,
        val specValues: Array<Int>? = null,
        val city: String? = null
) : PositionalDataSource<SpuProductListModel.Row>() {
    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<SpuProductListModel.Row>) {
        coroutineScope.launchThrowException {
            // The size is fixed at 20 rather than taken from the params.
            val request = RetrofitRequest.apiService.getSpuProducts(spuIds, specValues, city, params.startPosition, 20).rows
            if (request != null) {
                callback.onResult(request)
            }
        }
    }

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<SpuProductListModel.Row>) {
        coroutineScope.launchThrowException {
            // Always starts at 0, whatever initial position the params request.
            val model = RetrofitRequest.apiService.getSpuProducts(spuIds, specValues, city, 0, 20)
            // The answer's count (the sellers in all pages) goes to the result header
            LiveEventBus.get<Int>("match_more_count").post(model.count ?: 0)
            val request = model.rows
            if (request != null) {
                callback.onResult(request, 0)
            }
        }
    }
}

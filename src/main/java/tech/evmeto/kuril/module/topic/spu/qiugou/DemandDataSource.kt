/*
 * Loads demand rows for one spu id, optionally filtered by city, from the network into a
 * positional paging list. Each load starts a coroutine in the caller's scope and hands the rows to
 * the paging callback.
 */
package tech.evmeto.kuril.module.topic.spu.qiugou

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.DemandListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

/**
 *   Description: 详情列表
 */
class DemandDataSource(
    val viewModelScope: CoroutineScope,
    val spuId: String,
    val city: String? = null
) : PositionalDataSource<DemandListModel.Row>() {


    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<DemandListModel.Row>
    ) {

        viewModelScope.launchThrowException {
            val rows = RetrofitRequest.apiService.getSpuDemandList(
                spuIds = arrayOf(spuId),
                city = city,
                offset = params.startPosition
            ).rows
            // When the response has null rows the callback is not invoked for this range.
            rows?.let { callback.onResult(it) }
        }
    }


    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<DemandListModel.Row>
    ) {
        viewModelScope.launchThrowException {
            val rows = RetrofitRequest.apiService.getSpuDemandList(
                spuIds = arrayOf(spuId),
                city = city
            ).rows
            // Initial rows are placed at position 0 with no total count given.
            rows?.let { callback.onResult(it, 0) }
        }
    }
}

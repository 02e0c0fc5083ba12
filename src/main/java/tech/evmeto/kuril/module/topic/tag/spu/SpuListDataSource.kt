/*
 * Fetches SPU rows from the network for paging with a fixed set of filters. Each request runs in
 * the given coroutine scope and hands its rows to the paging callback.
 */
package tech.evmeto.kuril.module.topic.tag.spu

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.libs.extension.launchThrowException

class SpuListDataSource(
    val viewModelScope: CoroutineScope, val tagId: String? = null,
    val categoryId: String? = null, val andTagIds: Array<String>? = null, val orderBy: String = "category"
) : PositionalDataSource<SpuModel>() {


    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<SpuModel>) {
        viewModelScope.launchThrowException {
            // Only startPosition is sent, as offset; the requested load size is not sent.
            val getSpus = RetrofitRequest.apiService.getSpus(
                tagId, categoryId = categoryId, andTagIds = andTagIds, orderBy = orderBy,
                offset = params.startPosition
            )
            // A null rows list ends the coroutine without calling onResult.
            callback.onResult(getSpus.rows ?: return@launchThrowException)
        }
    }

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<SpuModel>) {
        viewModelScope.launchThrowException {
            val getSpus = RetrofitRequest.apiService.getSpus(
                tagId, categoryId = categoryId, andTagIds = andTagIds, orderBy = orderBy
            )
            // Initial rows sit at position 0 with no total count, and later pages arrive through
            // loadRange.
            callback.onResult(getSpus.rows ?: return@launchThrowException, 0)
        }
    }
}

/*
 * Loads tags from the server one page at a time for the paging library, filtered by parentId and
 * name and sorted by orderBy. Both loads call getTags inside viewModelScope and hand the rows back
 * through the paging callback. If rows is null, the callback is not called.
 */
package tech.evmeto.kuril.module.topic.tag.all

import androidx.paging.PositionalDataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.AllTagListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class AllTagDataSource(
    val viewModelScope: CoroutineScope,
    val parentId: String? = null,
    val name: String? = null,
    val orderBy: String = "followerCount"
) : PositionalDataSource<AllTagListModel.Row>() {
    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<AllTagListModel.Row>
    ) {
        viewModelScope.launchThrowException {
            // The page size is fixed at 20, and the offset is the start position the paging
            // library asks for. For example, startPosition 40 requests rows 40 to 59.
            val data = RetrofitRequest.apiService.getTags(parentId, name,
                20, params.startPosition, orderBy
            )
            data.rows?.let {
                callback.onResult(it)
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<AllTagListModel.Row>
    ) {
        viewModelScope.launchThrowException {
            val data =
                RetrofitRequest.apiService.getTags(parentId, name, 20, 0, orderBy)
            data.rows?.let {
                callback.onResult(it, 0)
            }
        }
    }

}

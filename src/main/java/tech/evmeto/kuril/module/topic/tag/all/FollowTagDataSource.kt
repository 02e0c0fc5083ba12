/*
 * Loads the logged-in user's followed tags for a paged list, fetching them all in a single request
 * on the given coroutine scope.
 */
package tech.evmeto.kuril.module.topic.tag.all

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.AllTagListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.launchThrowException

class FollowTagDataSource(val viewModelScope: CoroutineScope) :
    PositionalDataSource<AllTagListModel.Row>() {

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<AllTagListModel.Row>
    ) {
        launchThrowException(viewModelScope) {
            // The requested start position and size in params are ignored; the full list comes
            // from one call keyed by LoginHelper.uid.
            val data = RetrofitRequest.apiService.getFollowTags(LoginHelper.uid).rows
            // Rows are reported as starting at position 0.
            data?.let { callback.onResult(it, 0) }
        }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<AllTagListModel.Row>) {

    }
}

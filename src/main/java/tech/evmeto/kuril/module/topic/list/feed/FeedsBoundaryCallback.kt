/*
 * Fills the paged feed list from the network when the list runs dry. Both an empty initial load
 * and reaching the last item call requestFeeds, while reaching the front does nothing. Each
 * request runs in viewModelScope, stores the response's patchId under "feed_patch_id", and passes
 * the rows to insertToDb.
 */
package tech.evmeto.kuril.module.topic.list.feed

import androidx.paging.PagedList

import kotlin.reflect.KSuspendFunction1

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.FeedListModel
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException
import tech.evmeto.libs.utils.SPUtils

/**
 * This boundary callback gets notified when user reaches to the edges of the list for example when
 * the database cannot provide any more data.
 */
class FeedsBoundaryCallback(
    private val insertToDb: KSuspendFunction1<List<FeedListModel>, Unit>,
    private val viewModelScope: CoroutineScope
) : PagedList.BoundaryCallback<FeedModel>() {

    override fun onZeroItemsLoaded() {
        requestFeeds()
    }

    override fun onItemAtEndLoaded(itemAtEnd: FeedModel) {
        requestFeeds()
    }

    override fun onItemAtFrontLoaded(itemAtFront: FeedModel) {
        // ignored
    }

    private fun requestFeeds(retry: Boolean = true) {
        viewModelScope.launchThrowException {
            val response = RetrofitRequest.apiService.feeds()
            SPUtils().putString("feed_patch_id", response.patchId)

            // An empty row list triggers one more request with retry off, so each trigger makes at
            // most two calls. The second call's rows are inserted even when empty, and null rows
            // are never inserted.
            if (response.rows?.isEmpty() == true && retry) {
                requestFeeds(false)
            } else {
                response.rows?.let { insertToDb(it) }
            }
        }
    }

}

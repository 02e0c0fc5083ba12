/*
 * Feeds a paged list of posts for the given tag ids, ordered by creation time. Each load runs in a
 * coroutine on the supplied scope, and every request reuses the same tag ids and ordering so the
 * pages line up.
 */
package tech.evmeto.kuril.module.trade.information

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.TopicDetailPostModel

/**
 * Paged posts for the given tags
 *
 */
class InformationDataSource(val coroutineScope: CoroutineScope, val tagIds: Array<Long>) : PositionalDataSource<TopicDetailPostModel>() {
    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<TopicDetailPostModel>) {
        coroutineScope.launch {
            val postsResult = RetrofitRequest.apiService.getPostsByTag(tagIds, limit = 20, orderBy = "createdAt")
            if (postsResult.rows != null) {
                // The first page, requested with a limit of 20, starts at position 0.
                callback.onResult(postsResult.rows!!, 0)
            }
        }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<TopicDetailPostModel>) {
        coroutineScope.launch {
            // The offset comes from the paging library's start position; when rows is null,
            // nothing is passed to the callback.
            val result = RetrofitRequest.apiService.getPostsByTag(tagIds,
                offset = params.startPosition, orderBy = "createdAt")
            if (result.rows != null) {
                callback.onResult(result.rows!!)
            }
        }
    }
}

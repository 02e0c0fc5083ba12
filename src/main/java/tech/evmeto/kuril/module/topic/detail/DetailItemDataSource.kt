/*
 * Loads a topic's posts page by page from the API inside the given coroutine scope, using each
 * response's next value as the key for the following page. loadInitial and loadAfter share the
 * more flag: loadInitial sets it from the first page, and loadAfter only requests another page
 * while it is true. When firstPostId is set and TagLabelViewType.isInit is true, that post is
 * fetched on its own, placed first, and removed from every page so it appears only once.
 */
package tech.evmeto.kuril.module.topic.detail

import androidx.paging.PageKeyedDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.TagLabelViewType
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.libs.extension.launchThrowException

class DetailItemDataSource(
    val coroutineScope: CoroutineScope,
    val id: String = "",
    val firstPostId: String? = null
) : PageKeyedDataSource<String, TopicDetailPostModel>() {

    /**
     * Overwritten by each load. It stays false until loadInitial finishes, so an earlier loadAfter
     * returns without calling back.
     */
    var more: Boolean = false

    companion object {
        /**
         * The private setter makes this read-only outside the class; DetailItemBoundaryCallback
         * requests pages of this same size.
         */
        var PAGE_SIZE = 10
            private set
    }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, TopicDetailPostModel>
    ) {
        launchThrowException(coroutineScope) {
            val data = RetrofitRequest.apiService.topicDetailPosts(
                id,
                PAGE_SIZE,
                null,
                null,
                TagLabelViewType.orderBy,
                TagLabelViewType.relatedLabelType,
                TagLabelViewType.relatedLabelId
            )

            val result = arrayListOf<TopicDetailPostModel>()

            if (firstPostId.isNullOrEmpty() || !TagLabelViewType.isInit) {
                data.data?.let { result.addAll(it) }
                more = data.more
                callback.onResult(result.toList(), null, data.next)
            } else {
                val firstPost = RetrofitRequest.apiService.getPostDetail(firstPostId)
                result.add(0, firstPost)
                // For example, a page of [a, b, c] with firstPostId b gives [b, a, c].
                data.data?.let { result.addAll(it.filterNot { it.id == firstPostId }) }

                more = data.more
                callback.onResult(result.toList(), null, data.next)
            }
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, TopicDetailPostModel>) {
        if (!more) {
            return
        }
        launchThrowException(coroutineScope) {
            val data = RetrofitRequest.apiService.topicDetailPosts(
                id,
                PAGE_SIZE,
                params.key,
                null,
                TagLabelViewType.orderBy,
                TagLabelViewType.relatedLabelType,
                TagLabelViewType.relatedLabelId
            )

            more = data.more

            // An empty key is passed on when the server reports no further pages.
            val key = if (data.more) data.next else ""
            val result = arrayListOf<TopicDetailPostModel>()
            if (!firstPostId.isNullOrEmpty() && TagLabelViewType.isInit) {
                data.data?.let { result.addAll(it.filterNot { it.id == firstPostId }) }
            } else {
                data.data?.let { result.addAll(it) }
            }

            callback.onResult(result.toList(), key)
        }
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, TopicDetailPostModel>) {
    }
}

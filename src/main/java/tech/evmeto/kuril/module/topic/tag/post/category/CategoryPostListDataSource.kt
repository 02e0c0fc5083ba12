/*
 * Loads one label's posts from the API page by page, sorted by orderBy, which defaults to
 * "updatedAt". Each load runs in the given coroutine scope and hands its list to the paging
 * callback.
 */
package tech.evmeto.kuril.module.topic.tag.post.category

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.libs.extension.launchThrowException

class CategoryPostListDataSource(
    val viewModelScope: CoroutineScope,
    val id: String,
    val orderBy: String = "updatedAt"
) : PositionalDataSource<TopicDetailPostModel>() {

    /**
     * Only params.startPosition is sent, as the offset. For example, startPosition 20 requests
     * offset 20, and the server decides how many rows to return.
     */
    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<TopicDetailPostModel>
    ) {
        viewModelScope.launchThrowException {
            RetrofitRequest.apiService.getPostsByLabel(
                id,
                offset = params.startPosition,
                orderBy = orderBy
            )
                .run {
                    // Uses the rows list, and falls back to data when rows is null.
                    rows
                        ?.let { callback.onResult(it) }
                        ?: data
                            ?.let { callback.onResult(it) }
                }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<TopicDetailPostModel>
    ) {
        viewModelScope.launchThrowException {
            // The requested position and size are ignored. The first page uses the API's default
            // offset and is reported as starting at position 0, with no total count.
            RetrofitRequest.apiService.getPostsByLabel(id, orderBy = orderBy)
                .run {
                    rows
                        ?.let { callback.onResult(it, 0) }
                        ?: data
                            ?.let { callback.onResult(it, 0) }
                }
        }
    }
}

/*
 * Feeds Paging with posts for the given tag IDs, sorted by `orderBy`, which defaults to
 * "updatedAt". The first page comes from the API's default offset and is placed at position 0.
 * Later ranges request `params.startPosition` as the offset. Every request runs inside the
 * caller's coroutine scope.
 */
package tech.evmeto.kuril.module.topic.tag.post

import androidx.paging.PositionalDataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.libs.extension.launchThrowException

class PostListDataSource(val viewModelScope: CoroutineScope, val tagIds: Array<Long>, val orderBy: String = "updatedAt") : PositionalDataSource<TopicDetailPostModel>() {
    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<TopicDetailPostModel>) {
        viewModelScope.launchThrowException {
            RetrofitRequest.apiService.getPostsByTag(tagIds = tagIds, offset = params.startPosition, orderBy = orderBy).rows?.let {
                callback.onResult(it)
            }
        }
    }

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<TopicDetailPostModel>) {
        viewModelScope.launchThrowException {
            RetrofitRequest.apiService.getPostsByTag(tagIds = tagIds, orderBy = orderBy).rows?.let {
                // No total count is passed, so Paging keeps calling `loadRange` while the user
                // scrolls.
                callback.onResult(it, 0)
            }
        }
    }
}

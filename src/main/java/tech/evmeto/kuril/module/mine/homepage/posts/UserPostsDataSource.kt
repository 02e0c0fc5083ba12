package tech.evmeto.kuril.module.mine.homepage.posts

import androidx.paging.PageKeyedDataSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.UserPostsModel.UserPostModel

/**
 * Loads a creator's posts forward by cursor. Each page's nextId is the key for the following page.
 */
class UserPostsDataSource(
    val creatorId: String,
    val coroutineScope: CoroutineScope
) : PageKeyedDataSource<String, UserPostModel>() {
    companion object {
        const val PAGE_SIZE = 10
    }

    /**
     * The requested size in params is ignored, and every page asks for PAGE_SIZE items.
     */
    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, UserPostModel>
    ) {
        coroutineScope.launch {
            try {
                // "me" stands for the current user, whose posts are loaded without a creator id
                val responseBody = if (creatorId == "me") {
                    RetrofitRequest.apiService.getUserPosts(limit = PAGE_SIZE)
                } else {
                    RetrofitRequest.apiService.getUserPosts(creatorId, limit = PAGE_SIZE)
                }
                // A null previous key means loadBefore is never called, and a null nextId ends
                // paging.
                callback.onResult(responseBody.data!!, null, responseBody.nextId)
            } catch (e: Exception) {
                // The request failed or held no data; no rows are delivered for this load.
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, UserPostModel>
    ) {
        coroutineScope.launch {
            try {
                // Later pages of "me" are asked without a creator id too, as the first one was.
                val responseBody = RetrofitRequest.apiService.getUserPosts(creatorId.takeIf { it != "me" }, params.key, PAGE_SIZE)
                callback.onResult(responseBody.data!!, responseBody.nextId)
            } catch (e: Exception) {
                // The request failed or held no data; no rows are delivered for this load.
            }
        }
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, UserPostModel>
    ) {
    }
}

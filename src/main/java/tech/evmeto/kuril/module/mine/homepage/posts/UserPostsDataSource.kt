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
            // "me" stands for the current user, whose posts are loaded without a creator id
            val responseBody = if (creatorId == "me") {
                RetrofitRequest.apiService.getUserPosts(limit = PAGE_SIZE)
            } else {
                RetrofitRequest.apiService.getUserPosts(creatorId, limit = PAGE_SIZE)
            }
            // A null previous key means loadBefore is never called, and a null nextId ends paging.
            // data!! throws if the response has no data.
            callback.onResult(responseBody.data!!, null, responseBody.nextId)
        }
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, UserPostModel>
    ) {
        coroutineScope.launch {
            val responseBody = RetrofitRequest.apiService.getUserPosts(creatorId, params.key, PAGE_SIZE)
            callback.onResult(responseBody.data!!, responseBody.nextId)
        }
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, UserPostModel>
    ) {
    }
}

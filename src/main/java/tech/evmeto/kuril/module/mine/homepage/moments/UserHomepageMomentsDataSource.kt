package tech.evmeto.kuril.module.mine.homepage.moments

import androidx.paging.PageKeyedDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.evmeto.kuril.network.ProfilePostsListModel
import tech.evmeto.kuril.network.RetrofitRequest

/**
 * Pages are keyed by the cursor string the server returns as nextId, so each page follows from the
 * one before it.
 */
class UserHomepageMomentsDataSource(val coroutineScope: CoroutineScope, val id: String) :
    PageKeyedDataSource<String, ProfilePostsListModel.ProfilePostModel>() {

    companion object {
        const val PAGE_SIZE = 10
    }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, ProfilePostsListModel.ProfilePostModel>
    ) {
        // Loads run in the caller's scope, so they are cancelled along with it.
        coroutineScope.launch {
            try {
                RetrofitRequest.apiService.getProfileFeeds(id, PAGE_SIZE).let {
                    // A null previous key means loadBefore is never requested, and nextId becomes
                    // the key for the first loadAfter.
                    callback.onResult(it.data!!, null, it.nextId)
                }
            } catch (e: Exception) {
                // The request failed or held no data; no rows are delivered for this load.
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, ProfilePostsListModel.ProfilePostModel>
    ) {
        coroutineScope.launch {
            try {
                // params.key is the nextId of the last page; a null nextId here ends paging.
                RetrofitRequest.apiService.getProfileFeeds(id, PAGE_SIZE, params.key).let {
                    callback.onResult(it.data!!, it.nextId)
                }
            } catch (e: Exception) {
                // The request failed or held no data; no rows are delivered for this load.
            }
        }
    }

    // Only forward paging is supported.
    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, ProfilePostsListModel.ProfilePostModel>
    ) {
    }

}

/*
 * Supplies feed pages to a paged list: each load calls feeds(), sets every item's feedType from
 * its row's type (empty if null), hands the list to the paging callback, then saves it to the
 * database. Page keys only count appends and are never sent with the request.
 */
package tech.evmeto.kuril.module.topic.list.feed

import androidx.paging.PageKeyedDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.libs.extension.launchThrowException

class FeedsItemDataSource(
    val coroutineScope: CoroutineScope
) : PageKeyedDataSource<Int, FeedModel>() {

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, FeedModel>
    ) {
        coroutineScope.launchThrowException {
            val images = RetrofitRequest.apiService.feeds()
                .rows?.map {
                    it.data?.apply { feedType = it.type ?: "" }
                    it.data!!
                }

            images?.let {
                // Key 2 gives next key 3; if rows is null, neither the callback nor the insert
                // runs.
                callback.onResult(it, params.key + 1)
                AppDatabase.getInstance().feedDao().insert(it)
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, FeedModel>
    ) {
        coroutineScope.launchThrowException {
            val images = RetrofitRequest.apiService.feeds()
                .rows?.map {
                    it.data?.apply { feedType = it.type ?: "" }
                    it.data!!
                }

            images?.let {
                // A null previous key stops prepending, and 2 becomes the first key loadAfter
                // receives.
                callback.onResult(it, null, 2)
                AppDatabase.getInstance().feedDao().insert(it)
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, FeedModel>) {
        // pages are only appended
    }

}

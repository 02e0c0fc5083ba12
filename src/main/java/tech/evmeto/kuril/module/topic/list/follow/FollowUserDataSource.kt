/*
 * Loads feed items from followed users page by page for the paging library, keyed by each item's
 * id. Both loads do nothing when no user is logged in. Otherwise they launch a request in the
 * given scope, copy each entry's type onto its data and pass the items to the paging callback.
 * Nothing is ever loaded before the first page.
 */
package tech.evmeto.kuril.module.topic.list.follow

import androidx.paging.ItemKeyedDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.launchThrowException

class FollowUserDataSource(val viewModelScope: CoroutineScope) : ItemKeyedDataSource<String, FeedModel>() {

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<FeedModel>
    ) {
        // When logged out, the callback is never called, so no items are delivered.
        if (!LoginHelper.isLogin()) {
            return
        }

        viewModelScope.launchThrowException {
            val result = RetrofitRequest.apiService.getTopicsByUserFollowUser()
            val feedModels = mutableListOf<FeedModel>()
            result.forEach {
                // The entry's type is copied into feedType, or an empty string when it is absent.
                // An entry without data throws NullPointerException, so its batch never reaches
                // the callback.
                it.data?.feedType = it.type ?: ""
                feedModels.add(it.data ?: throw NullPointerException())
            }
            callback.onResult(feedModels)
        }
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<FeedModel>
    ) {
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<FeedModel>) {
        if (!LoginHelper.isLogin()) {
            return
        }

        viewModelScope.launchThrowException {
            // params.key is the id of the last loaded item, so after an item with id "42" the next
            // request is getTopicsByUserFollowUser("42").
            val result = RetrofitRequest.apiService.getTopicsByUserFollowUser(params.key)
            val feedModels = mutableListOf<FeedModel>()
            result.forEach {
                it.data?.feedType = it.type ?: ""
                feedModels.add(it.data ?: throw NullPointerException())
            }
            callback.onResult(feedModels)
        }
    }

    /**
     * Supplies that key, so paging continues after the item whose id matches.
     */
    override fun getKey(item: FeedModel): String = item.id
}

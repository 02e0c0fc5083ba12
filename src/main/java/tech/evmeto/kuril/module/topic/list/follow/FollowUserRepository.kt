/*
 * Exposes a paged feed list as LiveData, built by LivePagedListBuilder over a factory that creates
 * a new String-keyed FollowUserDataSource on each create call.
 */
package tech.evmeto.kuril.module.topic.list.follow

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.FeedModel

class FollowUserRepository(val viewModelScope: CoroutineScope) : FollowRepository {
    /**
     * Pages hold ten items without placeholders, so the list grows only as pages arrive.
     */
    override val topicList: LiveData<PagedList<FeedModel>> = run {

        LivePagedListBuilder(object : DataSource.Factory<String, FeedModel>() {
            override fun create(): DataSource<String, FeedModel> {
                return FollowUserDataSource(viewModelScope)
            }

        }, PagedList.Config.Builder().setEnablePlaceholders(false)
            .setPageSize(10).build()).build()
    }
}

/*
 * Supplies the paged list of followed topics as LiveData, using pages of 10 items without
 * placeholders.
 */
package tech.evmeto.kuril.module.topic.list.follow

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.FeedModel

class FollowTopicRepository(val viewModelScope: CoroutineScope) : FollowRepository {
    /**
     * The factory makes a new FollowTopicDataSource on first observation and again after every
     * invalidation, and each one uses the same scope.
     */
    override val topicList: LiveData<PagedList<FeedModel>> = run {
        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(10)
            .build()

        LivePagedListBuilder(
            object : DataSource.Factory<Int, FeedModel>() {
                override fun create(): DataSource<Int, FeedModel> {
                    return FollowTopicDataSource(viewModelScope)
                }
            }, config
        ).build()
    }
}

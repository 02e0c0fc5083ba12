/*
 * Exposes a paged feed list; refresh invalidates the data source behind the current list and does
 * nothing while no list has been set.
 */
package tech.evmeto.kuril.module.topic.list.follow

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import tech.evmeto.kuril.network.FeedModel

interface FollowRepository {
    fun refresh() {
        topicList.value?.dataSource?.invalidate()
    }

    val topicList: LiveData<PagedList<FeedModel>>
}

/*
 * Builds a LiveData of paged topics for one tab. Every time the factory's create() runs, such as
 * after invalidation, it makes a new TagTopicDataSource from the tab's tags, ordering and minimum
 * score, using the caller's coroutine scope.
 */
package tech.evmeto.kuril.module.topic.list.tagTopic

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.utils.data.CommunityTabEntity

class TagTopicRepository(
    val viewModelScope: CoroutineScope,
    val tab: CommunityTabEntity
) {


    fun getList(): LiveData<PagedList<CircleTopicModel>> {
        // Loads pages of 10 items, with no placeholder slots for rows that have not loaded yet.
        val pageListConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(10)
            .build()

        return LivePagedListBuilder(object : DataSource.Factory<Int, CircleTopicModel>() {
            override fun create(): DataSource<Int, CircleTopicModel> {
                // When the tab gives no values, orderBy falls back to "latest" and minScore to 3.
                return TagTopicDataSource(
                    viewModelScope,
                    tab.tagIds,
                    tab.orderBy ?: "latest",
                    tab.minScore ?: 3
                )
            }
        }, pageListConfig).build()
    }


}

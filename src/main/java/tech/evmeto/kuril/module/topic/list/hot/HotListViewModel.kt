/*
 * Builds a LiveData paged list of hot topics on demand; each getNewHotList call replaces
 * hotPagedList with a new list for that type.
 */
package tech.evmeto.kuril.module.topic.list.hot

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.CircleTopicModel

class HotListViewModel : BaseViewModel() {

    /**
     * Stays null until getNewHotList is first called.
     */
    var hotPagedList: LiveData<PagedList<CircleTopicModel>>? = null

    fun getNewHotList(type: String) {
        hotPagedList = LivePagedListBuilder(HotItemDataSourceFactory(type),
            PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(HotItemDataSource.PAGE_SIZE).build()
        ).build()
    }
}

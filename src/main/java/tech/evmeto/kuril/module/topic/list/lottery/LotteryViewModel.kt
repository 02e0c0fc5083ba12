/*
 * Exposes the lottery rows as a LiveData PagedList built from LotteryDataSourceFactory on
 * viewModelScope, with no placeholders. pageList stays null until getList runs, so getList must be
 * called before pageList is observed.
 */
package tech.evmeto.kuril.module.topic.list.lottery

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.LotteryListModel

class LotteryViewModel : BaseViewModel() {

    var pageList: LiveData<PagedList<LotteryListModel.Row>>? = null

    fun getList() {
        pageList =
                LivePagedListBuilder(
                    LotteryDataSourceFactory(
                        viewModelScope
                    ),
                    PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(10).build()
                ).build()
    }

    fun refresh() {
        // Invalidating makes the pager take a new source from the factory, which reloads from
        // offset 0. Before getList has run, this does nothing.
        pageList?.value?.dataSource?.invalidate()
    }
}

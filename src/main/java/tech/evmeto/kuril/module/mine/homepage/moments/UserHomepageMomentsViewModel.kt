/*
 * Holds a user's paged posts, loaded in viewModelScope so pending loads are cancelled when the
 * view model is cleared. Refresh invalidates the current source so the list reloads from the first
 * page.
 */
package tech.evmeto.kuril.module.mine.homepage.moments

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.ProfilePostsListModel

class UserHomepageMomentsViewModel : BaseViewModel() {

    var itemPageList: LiveData<PagedList<ProfilePostsListModel.ProfilePostModel>>? = null

    fun getPageList(id: String) {

        // Each call replaces the LiveData, so observers of the earlier one stop receiving lists.
        itemPageList = LivePagedListBuilder(
            UserHomepageMomentsFactory(viewModelScope, id),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(20)
                .setPageSize(10)
                .build()
        ).build()

    }

    fun refresh() {
        itemPageList?.value?.dataSource?.invalidate()
    }

}

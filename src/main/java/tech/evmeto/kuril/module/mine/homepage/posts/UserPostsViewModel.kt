/*
 * Holds the paged LiveData of one creator's posts and lets it be reloaded.
 */
package tech.evmeto.kuril.module.mine.homepage.posts

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.UserPostsModel

class UserPostsViewModel : BaseViewModel() {

    var pageList: LiveData<PagedList<UserPostsModel.UserPostModel>>? = null

    /**
     * Each call replaces pageList with a new builder that loads pages of 10 in viewModelScope,
     * with no placeholders.
     */
    fun getPageList(creatorId: String) {
        pageList = LivePagedListBuilder(
            UserPostsFactory(creatorId, viewModelScope),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }

    fun refresh() {
        // This does nothing until a list has been emitted, because value is null before that.
        pageList?.value?.dataSource?.invalidate()
    }

}

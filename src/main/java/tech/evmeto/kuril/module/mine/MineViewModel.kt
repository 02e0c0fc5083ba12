/*
 * Holds the state for the follow list. getFollowList builds a paged list of followed items, loaded
 * ten per page through FollowDataSourceFactory. follow and deleteFollow send requests and post the
 * outcome as a localized message to the shared follow LiveData. Call getFollowList before
 * observing itemPagedList, because it stays null until then.
 */
package tech.evmeto.kuril.module.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.network.FollowReq
import tech.evmeto.kuril.network.FollowingListItemModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.Utils
import tech.evmeto.libs.extension.launch

class MineViewModel : BaseViewModel() {

  /**
   * Each getFollowList call replaces this, so observers of an earlier instance must subscribe
   * again to see the new list.
   */
  var itemPagedList: LiveData<PagedList<FollowingListItemModel>>? = null

  val follow = MutableLiveData<DataResult<String>>()

  fun getFollowList(type: String) {
    // With placeholders disabled, the list holds only items that have been loaded.
    itemPagedList = LivePagedListBuilder(
        FollowDataSourceFactory(type, viewModelScope),
        PagedList.Config.Builder().setEnablePlaceholders(false)
            .setPageSize(10)
            .build()
    ).build()
  }

  fun follow(id: String, type: String) {
    // launch receives the request block and a second block that posts the error message. Both
    // follow and deleteFollow write to the same follow LiveData, so observers can tell the results
    // apart only by the message.
    launch({
      RetrofitRequest.apiService.follow(
          FollowReq(
              relatedIds = arrayOf(id),
              type = type
          )
      )
      follow.value =
          DataResult.Success(Utils.context.getString(R.string.follow_success))
    }, {
      follow.value = DataResult.Error(Utils.context.getString(R.string.follow_error))
    })

  }

  fun deleteFollow(id: String) {
    launch({
      // The request carries only the id, and unlike follow, no type is passed here.
      RetrofitRequest.apiService.deleteFollow(
          FollowReq(
              relatedIds = arrayOf(id)
          )
      )
      follow.value =
          DataResult.Success(Utils.context.getString(R.string.cancel_follow))
    }, {
      follow.value =
          DataResult.Error(Utils.context.getString(R.string.follow_cancel_error))
    })

  }

  fun refresh() {
    // Invalidating the current data source makes the factory create a new one to load from.
    // Nothing happens when no list has been built or none has been loaded yet.
    itemPagedList?.value?.dataSource?.invalidate()
  }
}

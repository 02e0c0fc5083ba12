/*
 * Loads data for the information screen: today's calendar events for the first tag, a paged news
 * list, and following or unfollowing a topic. Each network call runs inside launch with a body and
 * an error handler that prints the stack trace. Results are posted to bus live data that the
 * screen observes. newsListData stays null until getNewsList runs.
 */
package tech.evmeto.kuril.module.trade.information

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.module.trade.information.news.NewsFactory
import tech.evmeto.kuril.network.CalendarEventsListModel
import tech.evmeto.kuril.network.FollowReq
import tech.evmeto.kuril.network.NewsListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.BusMutableLiveData
import tech.evmeto.libs.extension.launch
import tech.evmeto.libs.utils.TimeUtils

/**
 * tagIds needs at least one element, since getCalendarList reads index 0.
 */
class InformationViewModel(val tagIds: Array<Long>) : ViewModel() {
    companion object {
        /**
         * Held in the companion, so one value is shared by every instance.
         */
        var tabType = "follow"
    }

    var newsListData: LiveData<PagedList<NewsListModel.Item>>? = null
    val calendarListData = BusMutableLiveData<List<CalendarEventsListModel.Row?>>()
    val followActionData = BusMutableLiveData<Boolean>()
    fun getCalendarList() {
        launch({
            // Today's date from the device clock, formatted as yyyy-MM-dd, is the query key.
            val time = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
            val list = RetrofitRequest.apiService.getEventsByTime(time, null, tagIds[0].toString(), 5).rows
            // Null rows post nothing, so observers keep the last list.
            list?.run {
                calendarListData.value = list
            }
        }, {
            it.printStackTrace()
        })
    }

    fun getNewsList() {
        // Each call makes a new LiveData with pages of 20 and no placeholders, so observers of an
        // earlier one must subscribe again.
        newsListData = LivePagedListBuilder(
            NewsFactory(viewModelScope),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(20)
                .build()
        ).build()
    }

    fun follow(id: String) {
        launch({
            val body = FollowReq(arrayOf(id), "topic")
            RetrofitRequest.apiService.follow(body)
            // Set only after the request returns without throwing; a failure goes to the error
            // handler and no value is posted.
            followActionData.value = true
        }, {
            it.printStackTrace()
        })
    }

    fun deleteFollow(id: String) {
        launch({
            val body = FollowReq(arrayOf(id), "topic")
            RetrofitRequest.apiService.deleteFollow(body)
            followActionData.value = false
        }, {
            it.printStackTrace()
        })
    }
}

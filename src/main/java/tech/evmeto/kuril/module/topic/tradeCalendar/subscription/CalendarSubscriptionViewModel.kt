/*
 * Holds the paged list of calendar events for one subscription tab and builds it on demand from
 * CalendarSubscriptionFactory in the ViewModel's coroutine scope. The fragment must call getList
 * before it can observe calendarNewsList.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar.subscription

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.CalendarEventsListModel

class CalendarSubscriptionViewModel : BaseViewModel() {

    /**
     * Two fixed tab labels for the subscription screen.
     */
    val calendarTabs = listOf("即将开始", "时间已过")

    /**
     * Stays null until getList runs.
     */
    var calendarNewsList: LiveData<PagedList<CalendarEventsListModel.Row>>? = null

    /**
     * Each call replaces the LiveData with a new one, pages of 20 and no placeholders, so anyone
     * observing the old instance gets no further updates.
     */
    fun getList(status: String) {
        calendarNewsList = LivePagedListBuilder(
            CalendarSubscriptionFactory(
                viewModelScope,
                status
            ),
            PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(20).build()
        ).build()
    }

}

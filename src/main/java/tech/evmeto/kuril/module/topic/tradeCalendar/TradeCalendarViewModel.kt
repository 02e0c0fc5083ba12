/*
 * Holds the state behind a trade calendar screen: a paged list of calendar event rows and, for two
 * consecutive years, month tabs kept in four parallel lists. getList builds a new paged LiveData
 * from a CalendarNewsFactory, using the tagId held at that moment. getCurrentMonthIndex searches
 * the tab labels, so it only finds a match after generateCalendarTabs has run. subscribeAction
 * sends a subscribe or unsubscribe request and then posts the new state through
 * subscribeActionData.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import java.util.Calendar

import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.CalendarEventsListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.BusMutableLiveData
import tech.evmeto.libs.extension.launch
import tech.evmeto.libs.utils.TimeUtils

class TradeCalendarViewModel : BaseViewModel() {

    /**
     * Stays null until getList runs, and each call swaps in a new LiveData, so observers of the
     * old one are not moved over.
     */
    var calendarNewsList: LiveData<PagedList<CalendarEventsListModel.Row>>? =
        null

    /**
     * startDate, endDate, calendarTabs and fragments are filled together, so index i of each
     * refers to the same month.
     */
    val startDate = arrayListOf<String>()

    val endDate = arrayListOf<String>()

    val calendarTabs = arrayListOf<String>()

    val fragments = arrayListOf<BaseFragment>()

    var tagId: String = ""

    val subscribeActionData = BusMutableLiveData<Boolean>()

    fun getList(currentDateString: String) {
        // tagId is read here, so a later change to it takes effect only when getList is called
        // again.
        val factory = CalendarNewsFactory(viewModelScope, currentDateString, tagId)
        calendarNewsList = LivePagedListBuilder(
            factory,
            PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(10).build()
        )
            .build()
    }

    /**
     * Builds one tab per month for the given year and the year after it.
     */
    fun generateCalendarTabs(year: Int) {
        // The view model lives with the activity: a second opening starts the tabs afresh.
        listOf(startDate, endDate, calendarTabs, fragments).forEach { it.clear() }
        repeat(12) { month ->
            val fixedMonth = month + 1
            // Months are not zero-padded, so the third month gives the year followed by
            // "-3-1+00:00:00".
            startDate.add("$year-$fixedMonth-1+00:00:00")
            endDate.add(
                "$year-$fixedMonth-" + TimeUtils.getMonthLastDay(
                    year.toString(),
                    fixedMonth.toString()
                ) + "+23:59:59"
            )
            calendarTabs.add("${fixedMonth}月")
            fragments.add(CalendarNewsFragment.newInstance("$year-$fixedMonth-1"))
        }
        // The second loop repeats the first for the following year, giving 24 entries in each
        // list.
        val tempYear = year + 1
        repeat(12) { month ->
            val fixedMonth = month + 1
            startDate.add("$tempYear-$fixedMonth-1+00:00:00")
            endDate.add(
                "$tempYear-$fixedMonth-" + TimeUtils.getMonthLastDay(
                    tempYear.toString(),
                    fixedMonth.toString()
                ) + "+23:59:59"
            )
            calendarTabs.add("${fixedMonth}月")
            fragments.add(CalendarNewsFragment.newInstance("$tempYear-$fixedMonth-1"))
        }
    }

    fun getCurrentMonthIndex(): Int {
        val currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
        // Labels repeat in both years, so the match always falls in the first year (0 to 11); it
        // is -1 while the tabs are empty.
        return calendarTabs.indexOfFirst { it == "${currentMonth}月" }
    }

    fun subscribeAction(id: String, subscribed: Boolean) {
        launch({
            // subscribed is the current state: true sends an unsubscribe request and false sends a
            // subscribe request.
            if (subscribed) {
                RetrofitRequest.apiService.calendarUnsubscribe(id)
            } else {
                RetrofitRequest.apiService.calendarSubscribe(id)
            }
            // Posted only after the request returns; on an error the trace is printed and no value
            // is posted.
            subscribeActionData.value = !subscribed
        }, { it.printStackTrace() })
    }

}

package tech.evmeto.kuril.module.topic.tradeCalendar

import androidx.paging.ItemKeyedDataSource

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.CalendarEventsListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException
import tech.evmeto.libs.utils.TimeUtils

class CalendarNewsDataSource(
    val coroutineScope: CoroutineScope,
    val currentDateString: String,
    val tagId: String
) : ItemKeyedDataSource<String, CalendarEventsListModel.Row>() {

    private var subscribedList: List<CalendarEventsListModel.Row?>? = null
    private var isFirstDay = false
    private var isLastDay = false


    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<CalendarEventsListModel.Row>
    ) {
        coroutineScope.launchThrowException() {

            // Subscriptions are fetched once per data source and reused by updateList for every
            // later page.
            val subList = RetrofitRequest.apiService
                .getEventsSubscription(0, 300, "fresh")

            subList.rows?.let { subscribedList = it }

            // The day is the third "-" segment of the start date. A non-numeric day counts as the
            // first day, which turns off loadBefore.
            isFirstDay = currentDateString.split("-")[2].toIntOrNull()?.let { it == 1 } ?: true

            val cal = Calendar.getInstance().apply {
                timeInMillis =
                    TimeUtils.string2Date("$currentDateString 00:00:00").time
            }

            val actualMaximum = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            // If the day is not numeric, isLastDay stays false.
            currentDateString.split("-")[2].toIntOrNull()?.let { isLastDay = it == actualMaximum }

            val results = RetrofitRequest.apiService
                .getEventsByTime(currentDateString,getDateStr(currentDateString,"00:00:00"), tagId)

            // Rows are passed on in reverse of the response order, and getKey turns row dates into
            // the keys for the next pages.
            // An empty first window goes on to the month's later windows, as loadAfter does.
            val list = results.rows?.reversed()
                ?.ifEmpty { rowsBeside(getDateStr(currentDateString), isAdd = true) }

            if (list != null) {
                updateList(list)
                callback.onResult(list)
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<CalendarEventsListModel.Row>
    ) {
        // Both flags come only from the start date, not from params.key. Skipping the callback
        // ends paging in that direction.
        if (!isLastDay) {
            coroutineScope.launchThrowException {

                val list = rowsBeside(params.key, isAdd = true)
                list?.let {
                    updateList(it)
                    callback.onResult(it)
                }
            }
        }
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<CalendarEventsListModel.Row>
    ) {
        if (!isFirstDay) {
            coroutineScope.launchThrowException() {

                val list = rowsBeside(params.key, isAdd = false)
                list?.let {
                    updateList(it)
                    callback.onResult(it)
                }
            }
        }
    }

    /**
     * The rows of the five days after (or before) the key row's day, without that day's own rows,
     * which the page before holds. A window with nothing else moves on to the next one; at the
     * month's last (or first) day an empty page ends the list in that direction.
     */
    private suspend fun rowsBeside(key: String, isAdd: Boolean): List<CalendarEventsListModel.Row?>? {
        var beginTime = key
        while (true) {
            val endTime = getDateStr(beginTime, isAdd = isAdd)
            // isSameMonth compares only the month segment, not the year.
            if (!isSameMonth(beginTime, endTime)) return null

            // The earlier date is passed as the first argument.
            val results = if (isAdd) RetrofitRequest.apiService.getEventsByTime(beginTime, endTime, tagId)
            else RetrofitRequest.apiService.getEventsByTime(endTime, beginTime, tagId)

            val list = (results.rows)?.reversed()?.filter { it?.date != key }
            if (list?.isEmpty() != true || endTime == beginTime) return list
            beginTime = endTime
        }
    }

    override fun getKey(item: CalendarEventsListModel.Row): String {
        // A row with a null date gets an empty key.
        return item.date ?: ""
    }

    /**
     * Rows are marked subscribed in place when their id matches a subscription. Nothing is marked
     * if the subscription rows were null.
     */
    private fun updateList(list: List<CalendarEventsListModel.Row?>) {
        subscribedList?.forEach { listItem ->
            list.forEach { rowItem ->
                if (listItem?.id == rowItem?.id) {
                    rowItem?.subscribed = true
                }
            }
        }
    }


    // Shifts the date five days forward or back, clamped to the same month of the same year.
    private fun getDateStr(
        date: String,
        time: String = "00:00:00",
        isAdd: Boolean = true
    ): String {
        val defaultCal = Calendar.getInstance().apply {
            timeInMillis = TimeUtils.string2Date("$date $time").time
        }

        val cal = Calendar.getInstance().apply {
            timeInMillis = TimeUtils.string2Date("$date $time").time
            if (isAdd) {
                set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH) + 5)
                // Calendar is lenient, so day 29 + 5 in a 30-day month rolls to day 4 of the next
                // month (of the next year after December). The clamp moves it back to day 30.
                if (get(Calendar.MONTH) != defaultCal.get(Calendar.MONTH)) {
                    timeInMillis = defaultCal.timeInMillis
                    set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
                }
            } else {
                set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH) - 5)
                // Day 3 − 5 rolls into the previous month and is clamped to day 1.
                if (get(Calendar.MONTH) != defaultCal.get(Calendar.MONTH)) {
                    timeInMillis = defaultCal.timeInMillis
                    set(Calendar.DAY_OF_MONTH, 1)
                }
            }
        }
        return TimeUtils.millis2String(cal.timeInMillis, "yyyy-MM-dd")
    }

    private fun isSameMonth(
        beginDateStr: String,
        endDateStr: String
    ): Boolean {
        return if (beginDateStr.split("-").isNotEmpty()
            && endDateStr.split("-").isNotEmpty()
        ) {
            beginDateStr.split("-")[1] == endDateStr.split("-")[1]
        } else false
    }
}

/*
 * Loads subscription calendar event rows page by page for one status string, running each request
 * in the given coroutine scope. For the "fresh" status, every non-null row is marked as subscribed
 * before the rows are passed to the paging callback.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar.subscription

import androidx.paging.PositionalDataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.CalendarEventsListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class CalendarSubscriptionDataSource(
    val coroutineScope: CoroutineScope,
    val status: String
) : PositionalDataSource<CalendarEventsListModel.Row>() {
    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<CalendarEventsListModel.Row>
    ) {
        coroutineScope.launchThrowException {
            // The paging start position is sent to the API unchanged as its offset.
            val model = RetrofitRequest.apiService.getEventsSubscription(params.startPosition, status = status)
            if (status == "fresh") {
                model.rows?.forEach {
                    it?.subscribed = true
                }
            }
            // When rows is null the callback is never called, so that range gets no result.
            model.rows?.let { callback.onResult(it) }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<CalendarEventsListModel.Row>
    ) {
        coroutineScope.launchThrowException {
            val model = RetrofitRequest.apiService.getEventsSubscription(status = status)
            if (status == "fresh") {
                model.rows?.forEach {
                    it?.subscribed = true
                }
            }
            // Position 0 with no total count, because the list always begins at the start.
            model.rows?.let { callback.onResult(it, 0) }
        }
    }
}

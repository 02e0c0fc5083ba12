/*
 * Supplies paging with a new CalendarSubscriptionDataSource on each create call, each built with
 * the same scope and status.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar.subscription

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.CalendarEventsListModel

class CalendarSubscriptionFactory(
    val coroutineScope: CoroutineScope,
    val status: String
) : DataSource.Factory<Int, CalendarEventsListModel.Row>() {
    override fun create(): DataSource<Int, CalendarEventsListModel.Row> {
        return CalendarSubscriptionDataSource(coroutineScope, status)
    }
}

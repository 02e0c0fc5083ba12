/*
 * Gives the paging library a new CalendarNewsDataSource, built from the same scope, date string
 * and tag id, each time it asks for one.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.CalendarEventsListModel

class CalendarNewsFactory(
    val coroutineScope: CoroutineScope,
    val currentDateString: String,
    val tagId: String
) : DataSource.Factory<String, CalendarEventsListModel.Row>() {

    override fun create(): DataSource<String, CalendarEventsListModel.Row> {
        // Each new source runs loadInitial again, so paging restarts from the initial date and
        // fetches the subscription list again.
        return CalendarNewsDataSource(coroutineScope, currentDateString, tagId)
    }


}

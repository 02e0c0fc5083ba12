/*
 * Builds a new tag data source for each paged list, choosing between followed tags and all tags.
 */
package tech.evmeto.kuril.module.topic.tag.all

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.AllTagListModel

class AllTagFactory(
    val viewModelScope: CoroutineScope,
    val name: String? = null,
    val orderBy: String = "followerCount"
) : DataSource.Factory<Int, AllTagListModel.Row>() {
    override fun create(): DataSource<Int, AllTagListModel.Row> {
        // Both values are read on each call, so a change only applies to the next source that is
        // created.
        return if (AllTagViewModel.FOLLOW_TAG) {
            FollowTagDataSource(viewModelScope)
        } else {
            AllTagDataSource(viewModelScope, AllTagViewModel.PARENT_ID, name, orderBy)
        }
    }
}

/*
 * Builds a new moments data source for the same user id and coroutine scope on every create call,
 * which is how invalidation gets a fresh source.
 */
package tech.evmeto.kuril.module.mine.homepage.moments

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.ProfilePostsListModel

class UserHomepageMomentsFactory(val coroutineScope: CoroutineScope, val id: String) :
    DataSource.Factory<String, ProfilePostsListModel.ProfilePostModel>() {
    override fun create(): DataSource<String, ProfilePostsListModel.ProfilePostModel> {
        return UserHomepageMomentsDataSource(coroutineScope, id)
    }
}

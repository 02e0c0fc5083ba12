/*
 * Builds the paging data source for a follow list, chosen by the type string.
 */
package tech.evmeto.kuril.module.mine

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.FollowingListItemModel

class FollowDataSourceFactory(val type: String,private val viewModelScope: CoroutineScope) :
    DataSource.Factory<Int,FollowingListItemModel>() {
    /**
     * Paging calls this for each new source; only the exact label "我的粉丝" gives followers, and any
     * other value gives following.
     */
    override fun create(): DataSource<Int, FollowingListItemModel> = when (this.type) {
        "我的粉丝" -> FollowerDataSource(viewModelScope)
        else -> FollowingDataSource(viewModelScope)
    }
}

/*
 * Builds a new UserWishDataSource each time paging needs a fresh source, always with the same
 * coroutine scope and user id.
 */
package tech.evmeto.kuril.module.mine.homepage.wishlist

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.SpuModel

class UserWishDataSourceFactory(private val viewModelScope: CoroutineScope, private val userId:String) :
    DataSource.Factory<Int, SpuModel>() {
    override fun create(): DataSource<Int, SpuModel> {
        return UserWishDataSource(viewModelScope,userId)
    }
}

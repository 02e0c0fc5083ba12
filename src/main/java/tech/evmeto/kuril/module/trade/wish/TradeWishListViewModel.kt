/*
 * Exposes the stored wish list as paged LiveData for the wish list screen.
 */
package tech.evmeto.kuril.module.trade.wish

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.room.AppDatabase

class TradeWishListViewModel : BaseViewModel() {
    /**
     * Loads rows in pages of 20 rather than the whole table at once.
     */
    val wishList: LiveData<PagedList<SpuModel>> =
        AppDatabase.getInstance().wishListDao().dataSource().toLiveData(20)
}

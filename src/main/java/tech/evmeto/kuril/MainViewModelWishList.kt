/*
 * Replaces the local wish-list cache with the signed-in user's list from the API and posts its
 * size on the event bus.
 */
package tech.evmeto.kuril

import com.jeremyliao.liveeventbus.LiveEventBus
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.helper.LoginHelper

suspend fun MainViewModel.getWishList() {

    val uid = LoginHelper.uid
    if (uid.isNullOrEmpty()) return
    val data = RetrofitRequest
        .apiService
        .getWishList(limit = 1000, userId = uid)
        .rows ?: return

    // Reached only with a uid and non-null rows; otherwise the old cache stays.
    AppDatabase.getInstance().wishListDao().also { dao ->
        dao.deleteAll()
        dao.insertList(data)
    }
    LiveEventBus.get<Int>("wish_list_count").post(data.size)

}

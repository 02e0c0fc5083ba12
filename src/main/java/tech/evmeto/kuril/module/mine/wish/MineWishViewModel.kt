/*
 * Keeps the user's wish list and its description for the wish-list screen. The list comes from the
 * local Room table, and managerWishList writes to that table before it syncs the server. The
 * description lives in wishListDescriptionData, which getUserSettings fills from the server and
 * editWishListDescription updates.
 */
package tech.evmeto.kuril.module.mine.wish

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.ManageWishListReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.UserSettingsReq
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.libs.extension.launch

class MineWishViewModel : BaseViewModel() {

    /**
     * Room's paged data source runs again when the wish-list table changes, so the inserts and
     * deletes in managerWishList show up here. Pages hold 20 items.
     */
    val wishListData: LiveData<PagedList<SpuModel>> =
        AppDatabase.getInstance().wishListDao().dataSource().toLiveData(20)

    val wishListDescriptionData = MutableLiveData<String>()

    fun managerWishList(isAdd: Boolean, data: SpuModel) {
        launch({

            // The local row changes before the server is called, so the list updates at once, and
            // a failed request does not undo it, because onError only prints the stack trace.
            when (isAdd) {
                true -> AppDatabase.getInstance().wishListDao().insert(data)
                false -> AppDatabase.getInstance().wishListDao().delete(data)
            }

            val response = RetrofitRequest.apiService.manageWishList(
                    ManageWishListReq(if (isAdd) "add" else "delete", arrayOf(data.id))
            )

            // The toast appears only for a successful response, so a failed one gives no message.
            if (response.isSuccessful) {
                when (isAdd) {
                    true -> ToastUtil.toastShortMessage("添加成功")
                    false -> ToastUtil.toastShortMessage("删除成功")
                }
            }

        }, onError = {
            it.printStackTrace()
        })
    }


    fun editWishListDescription(description: String) {
        launch({
            val response = RetrofitRequest.apiService.userSettings(UserSettingsReq().apply {
                this.wishListDescription = description
            })
            // The new text is posted after the settings call returns without throwing, and
            // observers then see it.
            wishListDescriptionData.value = description
        }, onError = {

        })
    }

    fun getUserSettings() {
        launch({
            val response = RetrofitRequest.apiService.getUserSettings()
            // A null description from the server leaves the current value in place.
            response.wishListDescription?.let { wishListDescriptionData.value = it }
        }, onError = {

        })
    }
}

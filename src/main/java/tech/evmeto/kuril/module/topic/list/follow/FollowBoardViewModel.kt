/*
 * Fetches the user's new-feed info, publishes it through userFeedInfoData for observers, and
 * separately reports a last click; errors from either request are only printed.
 */
package tech.evmeto.kuril.module.topic.list.follow

import androidx.lifecycle.MutableLiveData
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.UserFeedInfoModel
import tech.evmeto.libs.extension.launch

class FollowBoardViewModel : BaseViewModel() {

    val userFeedInfoData = MutableLiveData<UserFeedInfoModel>()

    fun getNewFeedInfo() {
        launch({
            val data = RetrofitRequest.apiService.getNewFeedInfo()
            userFeedInfoData.value = data
        }) {
            it.printStackTrace()
        }
    }

    /**
     * Sends the request without reading its result, so nothing is published on success.
     */
    fun createLastClick() {
        launch({
            RetrofitRequest.apiService.createUserLastClick()
        }) {
            it.printStackTrace()
        }
    }


}

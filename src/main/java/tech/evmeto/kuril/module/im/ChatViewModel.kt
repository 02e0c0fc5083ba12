/*
 * Backs a chat screen for one partner, `chatId`, exposing their profile, whether messages may be
 * sent, and the follow relation as LiveData. Network results are wrapped in `DataResult` Success
 * or Error. Blacklist changes use Retrofit callbacks whose responses re-run `checkSendState`, so
 * observers of `sendStateResult` receive the new state, and their failures are also reported
 * through `sendStateResult`.
 */
package tech.evmeto.kuril.module.im

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.network.FollowReq
import tech.evmeto.kuril.network.RelatedModel
import tech.evmeto.kuril.network.RelatedReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SendStateResultModel
import tech.evmeto.kuril.network.UserIdsReq
import tech.evmeto.kuril.network.UserInfoModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.libs.Utils
import tech.evmeto.libs.extension.launch

class ChatViewModel(private val chatId: String) : BaseViewModel() {

    val chatUserInfo: LiveData<UserInfoModel> = liveData {
        // Reads the local database first; only on a miss does it call the API, and it stores that
        // result before emitting so later loads are served from the cache.
        val model = AppDatabase.getInstance().userInfoDao().getUserById(chatId)
                ?: RetrofitRequest.apiService.userInfoById(chatId).also {
                    AppDatabase.getInstance().userInfoDao().insert(it)
                }
        emit(model)
    }

    // Only reads the cached user; the result is not used
    fun setChatId(id: String) {
        launch({
            val model = AppDatabase.getInstance().userInfoDao().getUserById(id)!!
        }, {

        })
    }


    val sendStateResult = MutableLiveData<DataResult<SendStateResultModel>>()

    // 检查目标用户是否允许发送信息
    fun checkSendState() {
        launch({
            val model = RetrofitRequest.apiService.checkSendState(chatId)
            sendStateResult.value = DataResult.Success(model)
        }, {
            // Uses a fixed fallback text when the exception carries no message.
            sendStateResult.value = DataResult.Error(it.message ?: "获取黑名单失败")
        })
    }

    val relation = MutableLiveData<DataResult<RelatedModel>>()

    fun getRelation() {
        launch({
            val model = RetrofitRequest.apiService.getRelation(RelatedReq(chatId))
            relation.value = DataResult.Success(model)
        }, {
            // Any failure maps to the same localized string, unlike `follow`, which forwards the
            // exception message.
            relation.value = DataResult.Error(Utils.context.getString(R.string.get_userinfo_error))
        })
    }

    fun follow() {
        launch({
            RetrofitRequest.apiService.follow(FollowReq(arrayOf(chatId), "user"))
            // After following, the relation is fetched again so `relation` reflects the server's
            // view, not an assumed state.
            val model = RetrofitRequest.apiService.getRelation(RelatedReq(chatId))
            relation.postValue(DataResult.Success(model))
        }, {
            relation.postValue(DataResult.Error(it.message ?: ""))
        })
    }

    // 将目标用户加入黑名单
    fun addToBlackList() {
        RetrofitRequest.apiService.addToBlackList(UserIdsReq(arrayOf(chatId))).enqueue(object : Callback<Unit> {
            override fun onFailure(call: Call<Unit>, t: Throwable) {
                t.printStackTrace()
                // A blacklist failure is reported through `sendStateResult`, not `relation`.
                sendStateResult.postValue(DataResult.Error("拉黑失败"))
            }

            override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                // Retrofit calls `onResponse` for any HTTP reply, including error codes, so both
                // refreshes run whenever the server answers.
                checkSendState()
                getRelation()
            }

        })
    }

    // 将目标用户移出黑名单
    fun removeFromBlackList() {
        RetrofitRequest.apiService.removeFromBlackList(UserIdsReq(arrayOf(chatId))).enqueue(object : Callback<Unit> {
            override fun onFailure(call: Call<Unit>, t: Throwable) {
                t.printStackTrace()
                sendStateResult.postValue(DataResult.Error("移出失败"))
            }

            override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                // Only the send state is refreshed here, so `relation` keeps its earlier value.
                checkSendState()
            }
        })
    }

    fun setReaded() {
        launch({
            RetrofitRequest.apiService.imReaded(chatId)
        }, {

        })
    }

}

/*
 * Logs the current user into the IM SDK. A coroutine fetches a token from the API and passes it
 * with the stored uid to TUIKit.login. On success the callback saves an auto-login flag, enables
 * offline push and sets imLoginData to true, which the activity observes before navigating. SDK
 * login failures only show a toast and never set a value, while API or uid failures reach the
 * second lambda.
 */
package tech.evmeto.kuril.utils.flutter

import androidx.lifecycle.MutableLiveData

import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.launch
import tech.evmeto.libs.utils.SPUtils
import retrofit2.HttpException

class FlutterContainerViewModel : BaseViewModel() {

    val imLoginData = MutableLiveData<Boolean>()

    /**
     * 登陆 IM 系统
     */
    fun imLogin() {
        launch({
            val userId = LoginHelper.uid
            val apiService = RetrofitRequest.apiService
            val dataResult = apiService.imToken()

            // SDK errors arrive through onError here, not through the error lambda below.
            TUIKit.login(userId, dataResult.token, object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    val spUtils: SPUtils = SPUtils()
                    spUtils.putBoolean("auto_login", true)
                    setOfflinePush()
                    imLoginData.value = true
                }

                override fun onError(module: String, code: Int, desc: String) {
                    ToastUtil.toastLongMessage("登录失败, errCode = $code, errInfo = $desc")
                }

                /**
                 * 开启离线推送
                 */
                private fun setOfflinePush() {
                    // On each successful login, a fresh settings object with only enabled set is
                    // handed to the SDK.
                    val IMOfflinePushSettings = TIMOfflinePushSettings()
                    IMOfflinePushSettings.setEnabled(true)
                    TIMManager.getInstance().setOfflinePushSettings(IMOfflinePushSettings)
                }
            })

        }, {
            // Errors getting the uid or token are logged, with no navigation. Failures without an
            // error status (e.g. no network) are also toasted; HttpErrorHelper shows the others.
            Logger.d(it.message)
            if (it !is HttpException) ToastUtil.toastLongMessage("登录失败, errInfo = ${it.message}")
        })
    }
}

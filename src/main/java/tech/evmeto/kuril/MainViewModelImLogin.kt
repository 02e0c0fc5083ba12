/*
 * Fetches an IM token from the API, then signs the given uid into TUIKit; only on success does it
 * save the auto-login flag and enable offline push.
 */
package tech.evmeto.kuril

import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.utils.SPUtils

suspend fun LoginHelper.imLogin(uid: String) {

    // Suspends until the token arrives; a failing request throws here, before TUIKit.login is ever
    // called.
    val token = RetrofitRequest.apiService.imToken().token

    TUIKit.login(uid, token, object : IUIKitCallBack {

        override fun onSuccess(data: Any?) {
            SPUtils().putBoolean("auto_login", true)
            setOfflinePush()
        }

        override fun onError(module: String, code: Int, desc: String) {
            // On failure nothing is saved, so the auto-login flag keeps its earlier value.
            ToastUtil.toastLongMessage("登录失败, errCode = $code, errInfo = $desc")
        }

        private fun setOfflinePush() {
            val settings = TIMOfflinePushSettings()
            settings.setEnabled(true)
            TIMManager.getInstance().setOfflinePushSettings(settings)
        }

    })

}

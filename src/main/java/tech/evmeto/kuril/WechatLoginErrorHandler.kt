package tech.evmeto.kuril

import android.widget.Toast
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.orhanobut.logger.Logger
import retrofit2.HttpException
import tech.evmeto.kuril.utils.helper.SensorsDataHelper

class WechatLoginErrorHandler(private val navView: BottomNavigationView) :
    (Throwable) -> Unit {

    /**
     * Every failure is first tracked as an unsuccessful WeChat login.
     */
    override operator fun invoke(error: Throwable) {
        SensorsDataHelper.loginSuccess("wechat", false, error.message)
        if (error is HttpException) {
            // A 403 (HttpErrorHelper has opened /login for it) gets a bind-phone prompt and is
            // tracked again with its own reason.
            if (error.code() == 403) {
                Toast.makeText(navView.context, "请绑定手机号", Toast.LENGTH_SHORT).show()

                //track
                SensorsDataHelper.loginSuccess("wechat", false, "未绑定手机")
            }
        }
        // Logged for every error, including the 403 case.
        Logger.e(error.message.toString())
    }
}

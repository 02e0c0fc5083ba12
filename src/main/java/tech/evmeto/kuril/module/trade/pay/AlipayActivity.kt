/*
 * Runs an Alipay payment or authorization with no screen of its own, started from anywhere through
 * the companion methods. onCreate reads the extras and hands each non-empty one to a coroutine on
 * lifecycleScope. That coroutine runs the blocking SDK call on the IO dispatcher, then wraps the
 * raw result map in PayResult or AuthResult. Outcomes leave only through LiveEventBus: a Boolean
 * on "pay_ali_callback_event" for payment, or an auth code on "ali_auth_code" after a successful
 * authorization. Every path ends by calling finish().
 */
package tech.evmeto.kuril.module.trade.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.libs.Utils

/**
 * Describe: 支付宝支付暂时无需支付界面
 */
class AlipayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity must not start the payment or auth flow a second time.
        if (savedInstanceState != null) {
            finish()
            return
        }
        // Either extra, or both, may be present; each non-empty one starts its own coroutine, and
        // each coroutine calls finish() when its SDK call returns.
        val payData = intent.getStringExtra("payData")
        val authInfo = intent.getStringExtra("authInfo")
        if (!payData.isNullOrEmpty()) {
            doAliPay(payData)
        }
        if (!authInfo.isNullOrEmpty()) {
            doAliBinding(authInfo)
        }
    }

    /**
     *  支付
     */
    private fun doAliPay(payData: String) {
        // The task is built on the main thread with this activity; only its blocking payV2 call is
        // moved to the IO dispatcher.
        val payTask = PayTask(this)
        lifecycleScope.launch {
            // 调用支付接口，获取支付结果
            val result: Map<String, String> = alipay(payData, payTask)
            val payResult = PayResult(result)
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            val payUResult = payResult.result // 同步返回需要验证的信息
            val payResultStatus = payResult.resultStatus
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(payResultStatus, "9000")) {
                LiveEventBus.get<Boolean>("pay_ali_callback_event").post(true)
            } else {
                // 判断resultStatus 为非9000则代表可能支付失败
                if (!TextUtils.isEmpty(payUResult)) {
                    // The result text is preferred, and the memo is the fallback when the result
                    // is empty.
                    Toast.makeText(this@AlipayActivity, payUResult, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(
                        this@AlipayActivity,
                        payResult.memo,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Listeners get false for every status other than 9000, after the toast has been
                // shown.
                LiveEventBus.get<Boolean>("pay_ali_callback_event").post(false)
            }
            // This runs after either branch, so the activity never stays open once the SDK
            // returns.
            finish()
        }
    }

    /**
     * 吊起授权页面
     */
    private fun doAliBinding(authInfo: String) {
        val authTask = AuthTask(this)
        lifecycleScope.launch {
            val authResult = aliBinding(authInfo, authTask)
            val authResponse = AuthResult(authResult, true)
            val resultStatus: String = authResponse.resultStatus
            // Both the 9000 status and the 200 result code are required; otherwise nothing is
            // posted at all.
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                    authResponse.resultCode,
                    "200"
                )
            ) {
                // 授权成功，发送授权码
                LiveEventBus.get<String>("ali_auth_code").post(authResponse.authCode)
            }
            finish()
        }
    }

    /**
     * payV2 blocks until the SDK returns, so it runs off the main thread.
     */
    suspend fun alipay(payData: String, payTask: PayTask) = withContext(Dispatchers.IO) {
        return@withContext payTask.payV2(payData, true)
    }

    suspend fun aliBinding(authInfo: String, task: AuthTask) = withContext(Dispatchers.IO) {
        return@withContext task.authV2(authInfo, true)
    }

    companion object {
        fun start(payData: String) {
            val context = Utils.getContext()
            val intent = Intent(context, AlipayActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from a context that is not an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("payData", payData)
            context.startActivity(intent)
        }

        fun binding(authInfo: String) {
            val context = Utils.getContext()
            val intent = Intent(context, AlipayActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("authInfo", authInfo)
            context.startActivity(intent)
        }
    }
}

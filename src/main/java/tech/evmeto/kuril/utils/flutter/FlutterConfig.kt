/*
 * Connects native navigation with Flutter pages through FlutterBoost and serves the Dart side's
 * calls on the "tech.evmeto.kuril_flutter/method" channel. init builds a router lambda that turns
 * a Flutter page request into a native route string for KurilRouter. It also builds a FlutterBoost
 * configuration whose engine-created callback attaches the method channel handler. That handler
 * answers toast, upload, auth, variable and request calls by using native helpers, Retrofit calls
 * and LiveEventBus, and replies to Dart through the MethodChannel result. The channel exists only
 * once FlutterBoost has created its engine, which happens after init has run and an activity has
 * been created.
 */
package tech.evmeto.kuril.utils.flutter

import android.app.Application
import android.widget.Toast
import com.google.gson.Gson
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.Utils
import com.idlefish.flutterboost.interfaces.INativeRouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.Logger
import io.flutter.embedding.android.FlutterView
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.evmeto.kuril.module.trade.pay.PayManager
import tech.evmeto.kuril.network.BalanceModel
import tech.evmeto.kuril.network.BalanceWithdrawReq
import tech.evmeto.kuril.network.BaseResp
import tech.evmeto.kuril.network.BindingAlipayReq
import tech.evmeto.kuril.network.CouponsListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.WithdrawDeposiModel
import tech.evmeto.kuril.utils.AppManager
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.UploadHelper
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter

/**
 * This is the bridge between native routing and Flutter. init registers the route mapping and the
 * "tech.evmeto.kuril_flutter/method" channel handler.
 */
object FlutterConfig {
    /**
     * Parent job for the upload coroutines; being a SupervisorJob, one failed child does not
     * cancel the others or the parent.
     */
    private var job: Job = SupervisorJob()

    /**
     * Upload coroutines resume on the main thread, so their result.success and result.error calls
     * reach the MethodChannel on the platform thread that Flutter requires for replies.
     */
    private val uiDispatcher: CoroutineDispatcher = Dispatchers.Main

    /**
     * 原生跳转 Flutter 初始化
     */
    fun init(application: Application) {
        // Called by FlutterBoost when a Flutter page asks to open a page; every branch builds one
        // route string and hands it to KurilRouter.navigate. Missing params become the literal
        // text "null" through toString() or string templates. For example, url
        // "pages-market/orders/detail" with orderId "12" and no listType yields
        // KurilPath.orderDetail("12", "null").
        val iNativeRouter = INativeRouter { currentActivity, url, urlParams, requestCode, exts ->
            // Flutter page names come without the leading slash
            val path = "/$url"
            // Known paths get their route built by hand or by KurilPath, so only the parameters
            // each page expects are passed on. Any other path goes through the generic assembly in
            // the else branch.
            val openPage: String = when (path) {
                "/modules/pages/address/list" -> {
                    "/modules/pages/address/list?editable=${urlParams["editable"]}"
                }
                "/modules/pages/address/add-edit" -> {
                    "/modules/pages/address/add-edit?isDefault=${urlParams["isDefault"]}&id=${urlParams["id"]}"
                }
                "/pages-market/orders/detail" -> {
                    // orderId and listType are passed to KurilPath.orderDetail in that order.
                    KurilPath.orderDetail(urlParams["orderId"].toString(), urlParams["listType"].toString())
                }
                "/pages-market/orders/apply-refund" -> {
                    // Only "id" is taken from urlParams, so any other params given for this page
                    // are dropped.
                    KurilPath.ordersApplyRefund(urlParams["id"].toString())
                }
                "/pages-market/orders/edit-price" -> {
                    // Same single "id" parameter as apply-refund, routed through
                    // KurilPath.ordersEditPrice.
                    KurilPath.ordersEditPrice(urlParams["id"].toString())
                }
                "/pages-market/orders/express" -> {
                    // The express page reads "orderId" rather than "id".
                    KurilPath.orderDelivery(urlParams["orderId"].toString())
                }
                "/pages-market/orders/express-traces" -> {
                    "/pages-market/orders/express-traces?orderId=${urlParams["orderId"]}&buyerPhone=${urlParams["buyerPhone"].toString()}&expressCompany=${urlParams["expressCompany"]}&expressNumber=${urlParams["expressNumber"]}"
                }
                "/pages-market/pay" -> {
                    // id, price and info are passed through as text, so a numeric price arrives
                    // already turned into its string form.
                    KurilPath.pagesMarketPay(urlParams["id"].toString(), urlParams["price"].toString(),
                        urlParams["info"].toString()
                    )
                }
                "/messenger/message/list" -> {
                    "/flutter/messenger/message/list?toUserId=${urlParams["toUserId"] ?: ""}"
                }
                else -> {
                    // Handles any path not listed above, passing the prefixed path and the
                    // untouched urlParams map to FlutterBoost's Utils.assembleUrl.
                    Utils.assembleUrl(path, urlParams)
                }
            }
            // Navigation happens synchronously inside the router callback, and no result is sent
            // back through requestCode.
            KurilRouter.navigate(openPage)
        }
        // The engine is not in debug mode and starts once any activity is created. Flutter content
        // is drawn with the texture render mode. Of the lifecycle callbacks, only onEngineCreated
        // does any work.
        val platform = FlutterBoost.ConfigBuilder(application, iNativeRouter)
                .isDebug(false)
                .whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
                .renderMode(FlutterView.RenderMode.texture)
                .lifecycleListener(object : FlutterBoost.BoostLifecycleListener {
                    // Left empty; nothing needs to run before the engine exists.
                    override fun beforeCreateEngine() {
                    }

                    // The channel is registered here because it needs the engine's dartExecutor,
                    // which exists only after FlutterBoost has created the engine.
                    override fun onEngineCreated() {
                        // The handler below is bound to this single engine instance; if a new
                        // engine were created, this callback would have to run again to register
                        // the channel on it.
                        val engine = FlutterBoost.instance().engineProvider()
                        MethodChannel(engine.dartExecutor, "tech.evmeto.kuril_flutter/method")
                            .setMethodCallHandler { call, result ->
                                when (call.method) {
                                    "toast" -> {
                                        // A missing content argument makes this branch do nothing.
                                        val content = call.argument<String>("content")
                                        if (content != null) {
                                            // Wrapped in runOnUiThread so the toast is shown from
                                            // the UI thread of whatever activity AppManager
                                            // reports as current.
                                            AppManager.instance.currentActivity().runOnUiThread {
                                                Toast.makeText(AppManager.instance.currentActivity(), content, Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    }
                                    "upload" -> {
                                        // A missing path is turned into an empty string, and the
                                        // empty check below then skips the upload entirely.
                                        val sourceFile = call.argument<String>("path") ?: ""
                                        if (sourceFile.isNotEmpty()) {
                                            Logger.d(sourceFile)
                                            // Launched on GlobalScope with the shared supervisor
                                            // job, so the upload is not tied to any page's
                                            // lifecycle.
                                            GlobalScope.launch(uiDispatcher + job) {
                                                // Any exception thrown by UploadHelper.uploadPhotos
                                                // is turned into a "UPLOAD_FAILED" error that
                                                // carries the exception message.
                                                val resp = try {
                                                    UploadHelper.uploadPhotos(sourceFile)
                                                } catch (e: Exception) {
                                                    result.error("UPLOAD_FAILED", e.message, null)
                                                    // Returning here keeps success from also being
                                                    // called, since a MethodChannel result may be
                                                    // answered only once.
                                                    return@launch
                                                }
                                                // Only the uploaded file's url goes back to Dart,
                                                // not the whole response object.
                                                result.success(resp.url)
                                            }
                                        }
                                    }
                                    "wechatAuth" -> {
                                        // Opens the wallet page of the WeChat mini program; this
                                        // call sends no reply to Dart.
                                        WeChatHelper.openMiniProgram("YOUR_WECHAT_APP_ID", "pages-market/wallet/index")
                                    }
                                    "alipayAuth" -> {
                                        // A missing dataString becomes an empty string before it
                                        // is passed to PayManager.aliPayBinding.
                                        val dataString = call.argument<String>("dataString") ?: ""
                                        PayManager.aliPayBinding(dataString)
                                        // The auth code arrives later through LiveEventBus under
                                        // "ali_auth_code". The observer lives only as long as
                                        // KurilRouter.context, and answers only the first code.
                                        var answered = false
                                        LiveEventBus
                                            .get("ali_auth_code", String::class.java)
                                            .observe(KurilRouter.context) {
                                                if (!answered) {
                                                    answered = true
                                                    result.success(it)
                                                }
                                            }
                                    }
                                    "variable" -> {
                                        // Each value is returned as a string. For example,
                                        // "isDebug" yields "true" or "false" as text rather than
                                        // as a boolean.
                                        when (call.argument<String>("key")) {
                                            "httpHeaders" -> result.success(
                                                RetrofitRequest.getHeadersString())
                                            "userId" -> result.success(LoginHelper.uid)
                                            "isDebug" -> if (EnvironmentHelper.BASE_URL.contains("dev")) {
                                                result.success("true")
                                            } else {
                                                result.success("false")
                                            }
                                        }
                                    }
                                    "request" -> {
                                        // Routes a named backend path to a Retrofit call. Every
                                        // call is enqueued asynchronously, and its callback
                                        // replies to Dart; on Android, Retrofit delivers those
                                        // callbacks on the main thread.
                                        when (call.argument<String>("path")) {
                                            "/trade/balance/auto-withdraw" -> {
                                                // The parameters argument is read as a map of
                                                // strings; it may be null when Dart sends none.
                                                val v = call.argument<HashMap<String, String>>("parameters")
                                                // If parameters or channel is missing, "Wx" is used.
                                                // For example, {"channel": "Ali"} takes the Retrofit
                                                // path, while {} opens the mini program.
                                                when (v?.get("channel") ?: "Wx") {
                                                    "Wx" -> {
                                                        WeChatHelper.openMiniProgram(
                                                            "YOUR_WECHAT_APP_ID",
                                                            "pages-market/wallet/index"
                                                        )
                                                    }
                                                    "Ali" -> {
                                                        // The withdraw request is sent with a
                                                        // default-constructed BalanceWithdrawReq, so no
                                                        // field from the Dart parameters is forwarded.
                                                        RetrofitRequest.apiService.balanceWithdrawbyCall(BalanceWithdrawReq())
                                                            .enqueue(object: Callback<BaseResp> {
                                                                // onFailure covers network and conversion failures;
                                                                // HTTP error statuses arrive in onResponse instead.
                                                                override fun onFailure(call: Call<BaseResp>, t: Throwable) {
                                                                    t.printStackTrace()
                                                                    result.error("REQUEST_FAILED", t.message, null)
                                                                }

                                                                override fun onResponse(call: Call<BaseResp>, response: Response<BaseResp>) {
                                                                    // Gson turns the body into JSON text. When the body
                                                                    // is null, as Retrofit gives for a non-2xx response,
                                                                    // Gson produces the text "null".
                                                                    val body = Gson().toJson(response.body(), BaseResp::class.java)
                                                                    result.success(body)
                                                                }
                                                            })
                                                    }
                                                }
                                            }
                                            "/trade/balance/withdraw-deposit" -> {
                                                RetrofitRequest.apiService.withdrawDeposit()
                                                    .enqueue(object: Callback<WithdrawDeposiModel> {
                                                        override fun onFailure(call: Call<WithdrawDeposiModel>, t: Throwable) {
                                                            t.printStackTrace()
                                                            result.error("REQUEST_FAILED", t.message, null)
                                                        }

                                                        override fun onResponse(call: Call<WithdrawDeposiModel>, response: Response<WithdrawDeposiModel>) {
                                                            val body = response.body()
                                                            // A null body, as on an HTTP error, is still
                                                            // reported to Dart as success with an empty string.
                                                            if (body != null) {
                                                                // Only status 204 from the server's own body counts
                                                                // as success. Any other status, for example 400 with
                                                                // message "x", shows "x" as a toast and replies
                                                                // error("400", "x").
                                                                if (body.status != 204) {
                                                                    AppManager.instance.currentActivity().runOnUiThread {
                                                                        val message = body.message
                                                                        // The toast is skipped when the server gives no
                                                                        // message, but the error reply is sent either way.
                                                                        if (message != null) {
                                                                            Toast.makeText(AppManager.instance.currentActivity(), message, Toast.LENGTH_SHORT).show()
                                                                        }
                                                                    }
                                                                    result.error(body.status.toString(), body.message, null)
                                                                } else {
                                                                    result.success("")
                                                                }
                                                            } else {
                                                                result.success("")
                                                            }
                                                        }
                                                    })
                                            }
                                            "/user/alipay-auth-string" -> {
                                                RetrofitRequest.apiService.alipayAuthStringByCall()
                                                    .enqueue(object: Callback<ResponseBody> {
                                                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                                            t.printStackTrace()
                                                            result.error("REQUEST_FAILED", t.message, null)
                                                        }

                                                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                                            val body = response.body()
                                                            if (body != null) {
                                                                // The raw response text is sent as it is, without
                                                                // parsing; a ResponseBody can be read only once.
                                                                result.success(body.string())
                                                            } else {
                                                                result.success("")
                                                            }
                                                        }
                                                    })
                                            }
                                            "/user/action/bind-wechat-app" -> {

                                            }
                                            "/trade/coupons" -> {
                                                // The coupon list is fetched with no arguments taken
                                                // from the Dart call.
                                                RetrofitRequest.apiService.getMyCoupons()
                                                    .enqueue(object : Callback<CouponsListModel> {
                                                        override fun onFailure(
                                                            call: Call<CouponsListModel>,
                                                            t: Throwable
                                                        ) {
                                                            t.printStackTrace()
                                                            result.error("REQUEST_FAILED", t.message, null)
                                                        }

                                                        override fun onResponse(
                                                            call: Call<CouponsListModel>,
                                                            response: Response<CouponsListModel>
                                                        ) {
                                                            // As with auto-withdraw, a null body on an HTTP
                                                            // error is serialized to the text "null" and sent as
                                                            // success.
                                                            val body = Gson().toJson(response.body(), CouponsListModel::class.java)
                                                            result.success(body)
                                                        }
                                                    })
                                            }
                                            "/trade/balance" -> {
                                                RetrofitRequest.apiService.getBalanceByCall().enqueue(object: Callback<BalanceModel> {
                                                    override fun onFailure(call: Call<BalanceModel>, t: Throwable) {
                                                        t.printStackTrace()
                                                        result.error("REQUEST_FAILED", t.message, null)
                                                    }

                                                    override fun onResponse(call: Call<BalanceModel>, response: Response<BalanceModel>) {
                                                        val body = response.body()
                                                        // Unlike the coupon branch, a missing body here
                                                        // becomes an error reply. For example, an HTTP 500
                                                        // replies error("500", response message).
                                                        if (body != null) {
                                                            val vBody = Gson().toJson(body, BalanceModel::class.java)
                                                            result.success(vBody)
                                                        } else {
                                                            result.error(response.code().toString(), response.message(), null)
                                                        }
                                                    }
                                                })
                                            }
                                            "/user/action/bind-alipay" -> {
                                                // A missing parameters map or authCode leads to
                                                // BindingAlipayReq("").
                                                val v = call.argument<HashMap<String, String>>("parameters")
                                                val authCode = v?.get("authCode") ?: ""
                                                RetrofitRequest.apiService.bindAlipaybyCall(BindingAlipayReq(authCode))
                                                    .enqueue(object: Callback<Any> {
                                                        override fun onFailure(call: Call<Any>, t: Throwable) {
                                                            t.printStackTrace()
                                                            result.error("REQUEST_FAILED", t.message, null)
                                                        }
                                                        override fun onResponse(call: Call<Any>, response: Response<Any>) {
                                                            // Any HTTP response, whatever its status, is
                                                            // answered with an empty success string; only
                                                            // transport failures reach onFailure.
                                                            result.success("")
                                                        }
                                                    })
                                            }
                                        }
                                    }
                                }
                            }
                    }

                    // Left empty; the channel handler is not removed when the engine is destroyed.
                    override fun onEngineDestroy() {
                    }

                    override fun onPluginsRegistered() {
                    }
                })
                .build()
        // Until this call runs, neither the router nor the engine lifecycle listener is active.
        FlutterBoost.instance().init(platform)
    }
}

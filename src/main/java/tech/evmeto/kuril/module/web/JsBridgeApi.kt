/*
 * Serves as the native side of a DSBridge web page: the page calls callSyn or callAsyn with a JSON
 * object whose "action" field picks the work. callAsyn dispatches each action to navigation,
 * clipboard, WeChat, Alipay, sharing, permission or image-saving code, and answers through the
 * CompletionHandler as strings such as "true", "false" or a token. Permission requests are
 * asynchronous, so the "authorize" action parks its handler in authorizeHandler until the
 * PermissionX callback completes and clears it. Saving a blob image makes a reverse call into the
 * page's JavaScript, and the reply finishes the work.
 */
package tech.evmeto.kuril.module.web

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.luck.picture.lib.PictureMediaScannerConnection
import com.orhanobut.logger.Logger
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import tech.evmeto.kuril.module.trade.pay.PayManager
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.extension.convertToAppH5
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.share.showShareDialog
import tech.evmeto.libs.Utils
import tech.evmeto.libs.imageEngine.ImageUtils
import tech.evmeto.libs.utils.ClipboardUtils
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView
import wendu.dsbridge.OnReturnValue

/**
 * Holds the hosting fragment for navigation, toasts, sharing and permissions, and the DWebView for
 * calls back into the page; extraParameter is handed back unchanged by the "extraParameter" action
 * and may be null.
 */
class JsBridgeApi(
    private val fragment: WebFragment,
    private val mWebView: DWebView,
    // H5路由赋值字
    private val extraParameter: String? = null
) {
    companion object {
        const val userLocation = "scope.userLocation"
        const val writePhotosAlbum = "scope.writePhotosAlbum"
        private const val ACTION = "action"
        private const val DATA = "data"
        private const val ACTION_SHARE_ROUTE = "shareRoute"
        private const val ACTION_SHARE_AT_TITLE = "share_at_title"
        private const val PARAMETER_PARAMETERS = "share_parameters"
        private const val PARAMETER_PATH_CODE = "path_code"

        //  微信登录标识
        const val WEIXIN_AUTH = "wxAuth"
    }

    // 等待授权结果的回调
    private var authorizeHandler: CompletionHandler<String>? = null

    /**
     * Echoes the "action" string back to the page; optString yields "" when the key is missing,
     * and the catch also returns "".
     */
    @JavascriptInterface
    fun callSyn(jsonObject: JSONObject): String {
        return try {
            jsonObject.optString(ACTION)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JavascriptInterface
    fun callAsyn(args: Any, handler: CompletionHandler<String>) {
        // The cast sits outside the try, so an argument that is not a JSONObject throws out of
        // callAsyn and the handler is never completed.
        val jsonObject = args as JSONObject
        try {
            val action = jsonObject.optString(ACTION)
            // optString returns "" for a missing key, so path is never null here; an empty path
            // skips conversion and passes through as "".
            val path = jsonObject.optString("path")
            // 重定向路由
            val pathConversion: String? = if (!path.isNullOrEmpty()) {
                //  对重定向路由的路由指向进行转换
                path.convertToAppH5()
            } else path
            Logger.d("action:${action}\npath:${pathConversion}")
            // 获取token
            val token: String = EnvironmentHelper.viewModel.loginUserToken.value!!.token ?: ""
            // Actions that match no branch do nothing. Branches such as back, toast, navigation,
            // shareUrl, aliPay and successful wechatPay never call handler.complete, so the page
            // gets no answer for them.
            when (action) {
                "back" -> fragment.activity?.onBackPressed()
                // 设置TOKEN
                "h5Token" -> {
                    handler.complete(token)
                }
                "toast" -> Toast.makeText(fragment.context, jsonObject.optString("content").orEmpty(), Toast.LENGTH_SHORT).show()
                "navigateBack" -> fragment.findNavController().popBackStack()
                "switchTab" -> {
                    // 路由跳转
                    pathConversion?.let { KurilRouter.navigate(it) }
                }
                // 跳转App路由
                "navigateTo" -> {
                    if (pathConversion != null) {
                        KurilRouter.navigate(pathConversion)
                    } else {
                        Toast.makeText(fragment.requireActivity(), "导航路径错误", Toast.LENGTH_SHORT).show()
                    }
                }
                // 重定向路由
                "redirectTo" -> {
                    if (pathConversion != null) {
                        // The current page is popped first, so the new route replaces it instead
                        // of stacking on top of it.
                        fragment.findNavController().popBackStack()
                        KurilRouter.navigate(pathConversion)
                    } else {
                        Toast.makeText(fragment.requireActivity(), "重定向路径错误", Toast.LENGTH_SHORT).show()
                    }
                }
                // 复制
                "setClipboardData" -> {
                    val content = jsonObject.optString("data")
                    // optString never returns null here, so this is an empty check: copying
                    // nothing answers "false".
                    if (content.isNullOrEmpty()) {
                        handler.complete("false")
                    } else {
                        ClipboardUtils.copyText(content)
                        handler.complete("true")
                    }
                }
                // 微信登录
                "wechatAuth" -> {
                    WeChatHelper.startWechatLogin()
                }
                // 判断 微信是否已安装
                "isWechatInstalled" -> {
                    // Boolean.toString gives the page the literal "true" or "false".
                    handler.complete(WeChatHelper.wechatIsInstalled().toString())
                }
                // 小程序分享 获取分享内容
                "onShareAppMessage" -> {
                    val title = jsonObject.optString("title")
                    val pathLink = jsonObject.optString("path")
                    val imageUrl = jsonObject.optString("imageUrl")
                    if(fragment is WebFragment){
                        // Shows the share button and stores the title, path and image for a later
                        // share; complete() with no argument sends an empty reply.
                        fragment.shareButtonVisible(true, ShareAppMessage(title, pathLink, imageUrl))
                    }
                    handler.complete()
                }
                // 显示 分享菜单
                "showShareMenu" -> {
                    if(fragment is WebFragment){
                        fragment.shareButtonVisible(true)
                    }
                    handler.complete("true")
                }
                // 隐藏 分享菜单
                "hideShareMenu" -> {
                    if(fragment is WebFragment){
                        fragment.shareButtonVisible(false)
                    }
                    handler.complete("true")
                }
                // 分享App
                "shareUrl" -> {
                    val title = jsonObject.optString("title").orEmpty()
                    val url = jsonObject.optString("url")
                    val coverUrl = jsonObject.optString("imageUrl").orEmpty()
                    fragment.context?.let { context ->
                        context.showShareDialog(title, url, coverUrl)
                    }
                }
                // 小程序分享指定页面
                "shareMiniApp" -> {
                    val title = jsonObject.optString("title").orEmpty()
                    val pathLink = jsonObject.optString("path")
                    val imageUrl = jsonObject.optString("imageUrl").orEmpty()
                    // Shares at once through WeChat, unlike onShareAppMessage, which only prepares
                    // the share button.
                    WeChatHelper.miniWebShare(ShareAppMessage(title, pathLink, imageUrl))
                    handler.complete()
                }
                // 额外参数
                "extraParameter" -> {
                    // Completes with null when the fragment was opened without an extra parameter.
                    handler.complete(extraParameter)
                }
                // 微信支付
                "wechatPay" -> {
                    val noncestr = jsonObject.optString("nonceStr")
                    val prepayid = jsonObject.optString("prepayId")
                    val timestamp = jsonObject.optString("timeStamp")
                    val sign = jsonObject.optString("sign")
                    val signType = jsonObject.optString("signType")
                    // The app id passed to WeChatHelper.pay is read from the "partnerId" key. The
                    // six values go in the order the call expects.
                    val appId = jsonObject.optString("partnerId")
                    // Only a missing sign is rejected; the other fields may be "" and still reach
                    // pay. The result of a started payment is not reported through this handler.
                    if (sign.isNullOrEmpty()) {
                        handler.complete("false")
                    } else {
                        WeChatHelper.pay(noncestr, prepayid, timestamp, sign, signType, appId)
                    }
                }
                // 跳转微信小程序
                "navigateToMiniProgram" -> {
                    val appid = jsonObject.optString("appId")
                    val path = jsonObject.optString("path")
                    WeChatHelper.openMiniProgram(appid, path)
                }
                // 支付宝授权
                "alipayAuth" -> {
                    // Launched in the fragment's lifecycleScope, so the request is cancelled if
                    // the fragment is destroyed. Failures are only printed, and the page is never
                    // told.
                    fragment.lifecycleScope.launch {
                        try {
                            // The response body is read as a raw string and passed unparsed to the
                            // Alipay binding.
                            val data = RetrofitRequest.apiService.alipayAuthString()
                            val authInfoStr = data.string()
                            PayManager.aliPayBinding(authInfoStr)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // 支付宝支付
                "aliPay" -> {
                    val param = jsonObject.optString(DATA).orEmpty()
                    if (param.isNotEmpty()) {
                        PayManager.aliPay(param)
                    }
                }
                // 日志打印
                "pringLog" -> {
                    val content = jsonObject.optString("content").orEmpty()
                    Logger.d(content)
                }
                // H5用户 授权
                "authorize" -> {
                    // Only one pending handler is kept: a second "authorize" before the first
                    // result replaces the earlier handler, which then never completes.
                    authorizeHandler = handler
                    requestPermission()
                }
                // 获取授权设置
                "getSetting" -> {
                    // Reports only the two storage permissions, although requestPermission also
                    // asks for CAMERA.
                    handler.complete(checkPermission().toString())
                }
                // 返回原生页面，暂无处理
                "backToNative" -> {
                }
                // 图片保存
                "saveImageToPhotosAlbum" -> {
                    val imagePath = jsonObject.optString("imgUrl")
                    if (imagePath.isNullOrEmpty()) {
                        handler.complete("false")
                        // Returns from callAsyn entirely; the handler has already been answered.
                        return
                    }
                    if (imagePath.startsWith("blob:", true)) {
                        // A blob URL is only readable inside the page, so the page's
                        // blobImageToBase64 function turns it into base64 text. The result arrives
                        // later in onValue, after callAsyn has returned.
                        mWebView.callHandler("blobImageToBase64", arrayOf(imagePath), object : OnReturnValue<String> {
                            override fun onValue(retValue: String) {
                                // Passed as the Base64 flags argument; 0 is Base64.DEFAULT.
                                val base64PrefixIndex = 0
                                val data: ByteArray = Base64.decode(
                                    retValue.substringAfter(","),
                                    base64PrefixIndex
                                )
                                val bitmap = ImageUtils.bytes2Bitmap(data)
                                // A millisecond timestamp gives each save its own file name unless
                                // two saves fall in the same millisecond.
                                val name = System.currentTimeMillis().toString() + ".jpeg"
                                // If getExternalFilesDir returns null, File treats a null parent
                                // as absent, so the path becomes just the bare name.
                                val file = File(
                                    Utils.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath,
                                    name
                                )
                                ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true)
                                // Copies the saved file into the shared MediaStore gallery, with
                                // the file name as title and no description.
                                MediaStore.Images.Media.insertImage(
                                    Utils.context.contentResolver,
                                    file.absolutePath,
                                    name,
                                    null
                                )
                                val scannerConnection = PictureMediaScannerConnection(
                                    Utils.context,
                                    file.absolutePath,
                                    object : PictureMediaScannerConnection.ScanListener {
                                        override fun onScanFinish() {
                                        }
                                    }
                                )
                                // Reports "true" once these calls return; exceptions thrown inside
                                // onValue are outside callAsyn's try, so they are not turned into
                                // "false".
                                handler.complete("true")
                            }
                        })
                    } else {
                        // Only blob: URLs are handled; any other image path, such as an http URL,
                        // answers "false" without saving.
                        handler.complete("false")
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception raised while an action runs, including the token lookup, is reported
            // to the page as "false".
            e.printStackTrace()
            handler.complete("false")
        }
    }

    /**
     * 检查授权
     * @return Boolean
     */
    private fun checkPermission(): Boolean {
        // ContextCompat.checkSelfPermission方法需要Context 与 权限字符串 两个参数，并将返回一个整形的值
        return ContextCompat.checkSelfPermission(
            fragment.requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            fragment.requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 申请授权
     */
    private fun requestPermission() {
        //申请
        PermissionX.init(fragment)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .request(object : RequestCallback {
                override fun onResult(
                    allGranted: Boolean,
                    grantedList: MutableList<String>,
                    deniedList: MutableList<String>
                ) {
                    // Answers the waiting "authorize" call with "true" only if every requested
                    // permission was granted. Clearing the field afterwards keeps a later result
                    // from completing the same handler twice.
                    authorizeHandler?.complete(allGranted.toString())
                    authorizeHandler = null
                }
            })
    }

}

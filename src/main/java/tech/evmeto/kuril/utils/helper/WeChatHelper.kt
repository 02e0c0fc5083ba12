/*
 * Wraps the WeChat open SDK for login, payment, launching mini programs and sharing web pages or
 * mini-program cards to a chat. regToWx must run first, because it fills the shared api field that
 * every other method sends its request through. The share methods wrap a web page or mini-program
 * object in a media message, attach a thumbnail made by bmpToByteArray and send it to the chat
 * scene. miniWebShare may first load that thumbnail asynchronously with Glide.
 */
package tech.evmeto.kuril.utils.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream

import tech.evmeto.kuril.MyApplication
import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.web.ShareAppMessage
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.libs.Utils
import tech.evmeto.libs.extension.lfitW320Jpg

object WeChatHelper {
    // IWXAPI 是第三方app和微信通信的openapi接口
    lateinit var api: IWXAPI

    /**
     * Fills the lateinit api; calling any other method before this throws
     * UninitializedPropertyAccessException.
     */
    fun regToWx(context: Context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, EnvironmentHelper.WECHAT_APP_ID, true)
        // 将应用的appId注册到微信
        api.registerApp(EnvironmentHelper.WECHAT_APP_ID)
    }

    /**
     * Only hands the auth request to the SDK; no result is returned from this method.
     */
    fun startWechatLogin() {
        val req = SendAuth.Req()
        //授权读取用户信息
        req.scope = "snsapi_userinfo"
        //自定义信息
        req.state = "none"
        api.sendReq(req)
    }

    /**
     * appId is expected to be one of the app-id constants below and is mapped to a mini-program
     * id; any other value opens the default mini program.
     */
    fun openMiniProgram(
        appId: String,
        path: String
    ) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = getMiniAppIdWith(appId) // 填小程序原始id
        req.path = path  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
        api.sendReq(req)
    }

    /**
     * Matched by value against the constants below; CHAOWANZU has no branch and, like any unknown
     * id, falls to the default.
     */
    private fun getMiniAppIdWith(appId: String): String {
        return when (appId) {
            PINTUAN -> "YOUR_PINTUAN_MINI_PROGRAM_ID"// 拼团直播demo
            WANOURIJI -> "YOUR_WANOURIJI_MINI_PROGRAM_ID"// 玩偶日记app
            KAPAIDAO -> "YOUR_KAPAIDAO_MINI_PROGRAM_ID"// 卡拍岛APP
            FUZHUANG -> "YOUR_FUZHUANG_MINI_PROGRAM_ID"// 女装清仓
            KADAI -> "YOUR_KADAI_MINI_PROGRAM_ID"// 女装小店
            BBM -> "YOUR_BBM_MINI_PROGRAM_ID"// BBM
            else -> "YOUR_MINI_PROGRAM_ID"//默认小程序
        }
    }

    const val PINTUAN = "YOUR_PINTUAN_WECHAT_APP_ID"// 拼团直播demo

    const val WANOURIJI = "YOUR_WANOURIJI_WECHAT_APP_ID"// 玩偶日记APP
    const val KAPAIDAO = "YOUR_KAPAIDAO_WECHAT_APP_ID"// 卡拍岛APP
    const val FUZHUANG = "YOUR_FUZHUANG_WECHAT_APP_ID"// 女装清仓
    const val KADAI = "YOUR_KADAI_WECHAT_APP_ID"// 女装小店
    const val BBM = "YOUR_BBM_WECHAT_APP_ID"// BBM
    const val CHAOWANZU = "YOUR_CHAOWANZU_WECHAT_APP_ID"// 玩偶潮牌APP
    //小程序分享
    fun miniShare(topicId: String, title: String?, bitmap: Bitmap) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "https://www.app.example/"
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"
        miniProgramObj.path = "pages-community/post/list?topicId=$topicId"
        val msg = WXMediaMessage(miniProgramObj)
        // A null title falls back to the fixed name for the card title, but the description is
        // then left null.
        msg.title = title ?: "星港"
        msg.description = title
        // Passing true recycles the caller's bitmap, so it must not be used after this call.
        msg.thumbData = bmpToByteArray(bitmap, true)

        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession//聊天界面
        api.sendReq(req)

    }

    fun miniWebShare(shareAppMessage: ShareAppMessage) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "https://www.app.example/" // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"  // 小程序原始id
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = shareAppMessage.title ?: "星港"
        miniProgramObj.path = shareAppMessage.path
        // An empty imageUrl uses the launcher icon as thumbnail and sends at once; otherwise
        // sending waits until Glide delivers the image, and nothing is sent if loading fails.
        if (shareAppMessage.imageUrl.isEmpty()) {
            val bitmap = BitmapFactory.decodeResource(Utils.context.resources, R.mipmap.ic_launcher)
            msg.thumbData = bmpToByteArray(bitmap, true)
            val req = SendMessageToWX.Req()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession//聊天界面
            api.sendReq(req)
        } else {
            Glide.with(MyApplication.instance).asBitmap()
                .load(shareAppMessage.imageUrl.lfitW320Jpg())
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // false because this bitmap belongs to Glide, which may reuse it.
                        msg.thumbData = bmpToByteArray(resource, false)
                        val req = SendMessageToWX.Req()
                        req.message = msg
                        req.scene = SendMessageToWX.Req.WXSceneSession//聊天界面
                        api.sendReq(req)
                    }
                })
        }

    }

    fun webShare(url: String, title: String) {
        val webPage = WXWebpageObject()
        webPage.webpageUrl = url
        val msg = WXMediaMessage(webPage)
        msg.title = title
        val req = SendMessageToWX.Req()
        req.message = msg
        // No scene is set on this request, unlike the other share methods.
        api.sendReq(req)
    }

    /**
     * Encodes as PNG first and, while the bytes exceed 65534, re-encodes as JPEG at quality 100,
     * 90 and so on down to 20; quality 10 is never tried, so the result can still be larger than
     * the limit. Example: a 90 000-byte PNG is redone at JPEG 100; if that gives 70 000 bytes it
     * is redone at 90, stopping once under the limit.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        var quality = 100
        while (output.toByteArray().size > 65534 && quality != 10) {
            output.reset()
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output)
            quality -= 10
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Recycling happens after the bytes are copied out, so the returned array stays valid.
        if (needRecycle) {
            bmp.recycle()
        }
        return result
    }

    //小程序分享
    fun minAppShare(
        title: String = "星港用户",
        bitmap: Bitmap,
        path: String,
    ) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "https://www.app.example/" // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        // 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"  // 小程序原始id
        miniProgramObj.path = path  //小程序页面路径；
        val msg = WXMediaMessage(miniProgramObj)
        // The default title applies only when the caller omits it; any title is embedded in a
        // fixed sentence.
        msg.title = "${title}正在卑微出嫁，救救孩子吧"
        // The original bitmap is recycled right after scaling to 200x200 and the scaled copy is
        // recycled by bmpToByteArray, so the caller must not use the passed bitmap afterwards.
        var thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true)
        bitmap.recycle()
        msg.thumbData = bmpToByteArray(thumb, true)
        val req = SendMessageToWX.Req()
        req.scene = SendMessageToWX.Req.WXSceneSession
        req.message = msg
        api.sendReq(req)
    }

    //微信支付
    fun pay(
        nonceStr: String,
        prepayId: String,
        timeStamp: String,
        sign: String,
        signType: String,
        partnerId: String?
    ) {
        val payReq = PayReq()
        payReq.appId = EnvironmentHelper.WECHAT_APP_ID
        // Fixed package value for every pay request; the other fields come straight from the
        // caller.
        payReq.packageValue = "Sign=WXPay"
        // When partnerId is null or empty, a fixed merchant value is sent as the partner id.
        payReq.partnerId = if (partnerId.isNullOrEmpty()) "YOUR_MERCHANT_ID" else partnerId
        payReq.prepayId = prepayId
        payReq.nonceStr = nonceStr
        payReq.timeStamp = timeStamp
        payReq.sign = sign
        payReq.signType = signType
        api.sendReq(payReq)

    }

    /**
     * Reads the shared api, so regToWx must have run.
     */
    fun wechatIsInstalled(): Boolean {
        return api.isWXAppInstalled
    }
}

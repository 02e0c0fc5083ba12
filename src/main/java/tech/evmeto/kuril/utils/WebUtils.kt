/*
 * Carries app state into an embedded WebView. It copies the app's HTTP cookies into the WebView
 * cookie store, and it saves images that a page shows as blob URLs into the device gallery. Saving
 * is a round trip through JavaScript: the Base64 reply is decoded, written as a JPEG file,
 * registered in MediaStore and then passed to the media scanner.
 */
package tech.evmeto.kuril.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.luck.picture.lib.PictureMediaScannerConnection
import com.orhanobut.logger.Logger
import java.io.File
import okhttp3.HttpUrl.Companion.toHttpUrl
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.Utils
import tech.evmeto.libs.imageEngine.ImageUtils
import wendu.dsbridge.DWebView
import wendu.dsbridge.OnReturnValue

/**
 * Web 相关工具类
 */
object WebUtils {

    /**
     * 同步本地 cookie 给web
     */
    fun syncCookie(context: Context, url: String) {

        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // Cookies are read for BASE_URL, not for the given url; the url argument only decides
        // where the WebView stores them.
        val urlForCookie = EnvironmentHelper.BASE_URL
        val list = RetrofitRequest.cookieJar.loadForRequest(urlForCookie.toHttpUrl())

        // 从 App 的 cookie 中取出数据
        for (item in list) {
            // Only name and value are copied, so the domain, path and expiry of the original
            // cookie are not carried over.
            val k = "${item.name}=${item.value}"
            Logger.d(item.name)
            cookieManager.setCookie(url, k)
        }

        // 同步 cookie 给 web
        CookieManager.getInstance().flush()
    }

    @Throws(Exception::class)
    private fun savePictureAlbum() {

    }

    fun saveImageToAlbum(imgUrl: String, mWebView: DWebView) {

        // The match ignores case; any non-blob URL returns without saving anything.
        if (imgUrl.startsWith("blob:", true)) {

            // 1. 讲图片从Js中获取
            mWebView.callHandler("blobImageToBase64", arrayOf(imgUrl),
                    object : OnReturnValue<String> {
                override fun onValue(retValue: String) {
                    // The reply is a data URL; the text after the first comma is the Base64
                    // payload, and with no comma the whole string is decoded.
                    val imageBytes = Base64.decode(retValue.substringAfter(","), 0)
                    val bitmap = ImageUtils.bytes2Bitmap(imageBytes)

                    val fileName = "${System.currentTimeMillis()}.jpeg"

                    // 2. 将图片保存到相册
                    val externalStorageDirectory = Utils.context
                            .getExternalFilesDir(Environment.DIRECTORY_PICTURES)

                    val savedFile = File(externalStorageDirectory?.absolutePath, fileName)

                    ImageUtils.save(bitmap, savedFile,
                            Bitmap.CompressFormat.JPEG, true)

                    // insertImage adds a copy to the shared gallery, while the scanner below
                    // indexes the file at its own path.
                    MediaStore.Images.Media
                            .insertImage(Utils.context.contentResolver,
                            savedFile.absolutePath, fileName, null)

                    PictureMediaScannerConnection(Utils.context, savedFile.absolutePath,
                            object : PictureMediaScannerConnection.ScanListener {
                        override fun onScanFinish() {

                        }
                    })
                }

            })
        }
    }

}

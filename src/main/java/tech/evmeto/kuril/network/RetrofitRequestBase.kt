/*
 * Builds the shared OkHttp client for Retrofit services: subclasses supply a base URL and a way to
 * rebuild their service, while the constructor assembles cookies, cache, timeouts and two
 * interceptors. Every request first triggers a no-network event if the device is offline, then
 * gets fixed app headers added, and any non-200 response is handed to HttpErrorHelper.
 * getHeadersString reproduces those headers, plus the cookie and bearer token, as a JSON string
 * for callers outside OkHttp.
 */
package tech.evmeto.kuril.network

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qcloud.tim.uikit.utils.NetWorkUtils

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import tech.evmeto.kuril.MyApplication
import tech.evmeto.kuril.utils.Constants
import tech.evmeto.kuril.utils.helper.ChannelHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.Utils
import tech.evmeto.libs.utils.JsonUtil

abstract class RetrofitRequestBase(val baseUrl: String) {
  /**
   * Cookies persist to SharedPreferences; this field must be initialized before init runs, which
   * the declaration order guarantees.
   */
  val cookieJar: PersistentCookieJar =
    PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(MyApplication.instance))
  private var headers: Headers? = null
  var client: OkHttpClient

  abstract fun resetBaseUrl()

  init {
    val logInterceptor = HttpLoggingInterceptor(HttpLogger())
    logInterceptor.level = HttpLoggingInterceptor.Level.BODY

    val builder = OkHttpClient.Builder()
    builder.cache(buildCache())
    builder.connectTimeout(50, TimeUnit.SECONDS)
    builder.readTimeout(50, TimeUnit.SECONDS)
    // With redirects off, 3xx responses reach the interceptor below and count as non-200.
    builder.followRedirects(false)
    builder.cookieJar(cookieJar)
    builder.addInterceptor {
      // This only posts an event; the request is sent regardless.
      if (!NetWorkUtils.IsNetWorkEnable(Utils.context)) {
        LiveEventBus.get<Boolean>("event_no_network").post(true)
      }
      return@addInterceptor it.proceed(it.request())
    }
    builder.addInterceptor {
      val request = it.request().newBuilder()
          .addHeader("User-Agent", Constants.USER_AGENT_ANDROID)
          .addHeader("Content-Type", "application/json")
          .addHeader("X-Request-Package-ID", 1006.toString())
          .addHeader("X-Request-Version", "0.21.0")
          .addHeader("X-Request-Device", "android")
          .addHeader("X-Request-UTM_Source", ChannelHelper.channel)
          .addHeader("Cache-Control", "max-age=3600")
          .build()
      headers = request.headers
      val response = it.proceed(request)
      // Any code other than exactly 200, including 204 or 304, goes to HttpErrorHelper before the
      // response is returned.
      if (response.code != 200) {
        HttpErrorHelper.handle(response)
      }
      return@addInterceptor response
    }
    client = builder.build()
  }

  fun buildCache(): Cache {
    // Locks on the class so that all subclass instances share one Cache over the webCache
    // directory rather than opening it twice.
    synchronized(RetrofitRequestBase::class.java) {
      sharedCache?.let { return it }
      val file = File(MyApplication.instance.cacheDir, "webCache")
      // The size limit is 1024 * 1024 * 16 = 16,777,216 bytes.
      return Cache(file, 1024 * 1024 * 16).also { sharedCache = it }
    }
  }

  companion object {
    private var sharedCache: Cache? = null
  }

  fun cleanCookies() {
    cookieJar.clear()
  }

  fun getHeadersString(): String {
    val map = mutableMapOf<String, String>()
    map["Cookie"] = LoginHelper.pushCookie()
    map["Authorization"] = "Bearer ${LoginHelper.getToken()}"
    map["Content-Type"] = "application/json"
    map["User-Agent"] = Constants.USER_AGENT_ANDROID
    map["X-Request-UTM_Source"] = ChannelHelper.channel
    map["X-Request-Package-ID"] = 1006.toString()
    map["X-Request-Version"] = "0.21.0"
    map["X-Request-Device"] = "android"
    map["Cache-Control"] = "max-age=3600"
    // Map keys are case-sensitive, so both Content-Type spellings appear in the JSON.
    map["content-type"] = "application/json"

    return Gson().toJson(map, Map::class.java)
  }

  /**
   * Each thread's buffer is cleared when a POST starts and printed whole at "<-- END HTTP".
   */
  private class HttpLogger : HttpLoggingInterceptor.Logger {
    /**
     * Per-thread buffers keep lines from concurrent calls on different threads from interleaving.
     */
    private val buffers = object : ThreadLocal<StringBuffer>() {
      override fun initialValue(): StringBuffer = StringBuffer()
    }
    private val mMessage: StringBuffer
      get() = buffers.get()!!

    override fun log(message: String) {
      // POST 请求开始
      if (message.startsWith("--> POST")) {
        mMessage.setLength(0)
      }
      // 以{}或者[]形式的是json数据，需要进行格式化
      var msg = message
      // For example, a body line {"a":1} is pretty-printed, while a line like {partial is left as
      // is.
      if (msg.startsWith("{") && msg.endsWith("}") || msg.startsWith("[") && msg.endsWith("]")) {
        msg = JsonUtil.formatJson(msg)
      }
      mMessage.append(msg).append("\n")
      // 响应结束，打印整条日志
      if (msg.startsWith("<-- END HTTP")) {
        // Printed under the apilog tag; for requests other than POST, the buffer is cleared only
        // here.
        Logger.t("apilog").d(mMessage.toString())
        mMessage.setLength(0)
      }
    }
  }
}

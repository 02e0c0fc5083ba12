/*
 * Reports topic and post events to the tracking endpoint and builds random dash-separated IDs.
 * Each report method stamps the current time, wraps the fields in a JSON object keyed by the
 * action name, and passes the resulting string to the Retrofit API service with a track ID and the
 * fixed value "1006". The plain variants call execute() and block the calling thread until the
 * reply arrives, while the Async variants enqueue and return at once. Topic reports take the track
 * ID from LoginHelper, and post reports read it from stored preferences under "track_uuid".
 */
package tech.evmeto.kuril.utils

import androidx.collection.ArrayMap
import java.util.Date
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.utils.SPUtils
import tech.evmeto.libs.utils.StringUtils
import tech.evmeto.libs.utils.TimeUtils

/**
 * Track Events 管理者
 */
object TrackEventManager {

    // 文章阅读
    const val POST_READ = "post_read"
    // 文章点击
    const val POST_CLICK = "post_click"

    /**
     * 上报话题点击事件
     */
    const val TOPIC_CLICK = "topic_click"

    /**
     * 上报话题阅读事件
     */
    const val TOPIC_READ = "topic_read"

    /**
     * 上报话题事件
     */
    fun trackTopic(topicId: String, patchId: String, action: String) {
        val trackId = LoginHelper.getTrackId()
        val uid = LoginHelper.uid

        // json body
        val format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val date = Date()

        // The quoted T and Z are literal characters in the pattern, so the string ends in Z
        // whatever time zone the formatter uses.
        val timeString = TimeUtils.date2String(date, format)

        val postMap = ArrayMap<String, String>().apply {
            put("timestamp", timeString)
            put("userId", uid)
            put("topicId", topicId)
            put("patchId", patchId)
        }

        // The action becomes the single top-level key, e.g. action "topic_click" gives
        // {"topic_click":{"timestamp":…,"userId":…,"topicId":…,"patchId":…}}.
        val mapForEvent = ArrayMap<String, ArrayMap<String, String>>().apply {
            put(action, postMap)
        }

        // JSONObject wraps the inner ArrayMap as a nested object; the reply of the blocking
        // execute() below is discarded, and any IOException it throws reaches the caller.
        val mapTrackBody = JSONObject(mapForEvent)

        // 同步请求
        RetrofitRequest.apiService.trackTopic(EnvironmentHelper.TRACK_URL,
                trackId, "1006", mapTrackBody.toString()).execute()
    }

    /**
     * 异步上报话题事件
     */
    fun trackTopicAsync(topicId: String, patchId: String, action: String) {
        val trackId = LoginHelper.getTrackId()
        val uid = LoginHelper.uid

        // json body
        val format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val date = Date()

        val timeString = TimeUtils.date2String(date, format)

        val postMap = ArrayMap<String, String>().apply {
            put("timestamp", timeString)
            put("userId", uid)
            put("topicId", topicId)
            put("patchId", patchId)
        }

        val mapForEvent = ArrayMap<String, ArrayMap<String, String>>().apply {
            put(action, postMap)
        }

        val mapTrackBody = JSONObject(mapForEvent)

        // 异步请求
        RetrofitRequest.apiService.trackTopic(EnvironmentHelper.TRACK_URL,
                trackId, "1006", mapTrackBody.toString()).enqueue(object : Callback<Unit> {
            // Network failures are only printed; nothing is retried or reported back to the
            // caller.
            override fun onFailure(call: Call<Unit>, t: Throwable) {
                t.printStackTrace()
            }

            // HTTP error statuses also arrive here and are ignored.
            override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
            }
        })
    }

    /**
     * 上报文章事件
     */
    fun trackPost(postId: String, patchId: String, action: String) {
        // A missing preference falls back to an empty track ID rather than null.
        val trackId = SPUtils().getString("track_uuid") ?: ""
        val uid = LoginHelper.uid

        // json body
        val format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val date = Date()

        val timeString = TimeUtils.date2String(date, format)

        val postMap = ArrayMap<String, String>().apply {
            put("timestamp", timeString)
            put("userId", uid)
            put("postId", postId)
            put("patchId", patchId)
        }

        val mapForEvent = ArrayMap<String, ArrayMap<String, String>>().apply {
            put(action, postMap)
        }

        val mapTrackBody = JSONObject(mapForEvent)

        // 同步请求
        RetrofitRequest.apiService.trackPost(EnvironmentHelper.TRACK_URL,
                trackId, "1006", mapTrackBody.toString()).execute()
    }

    /**
     * 异步上报文章事件
     */
    fun trackPostAsync(postId: String, patchId: String, action: String) {
        val trackId = SPUtils().getString("track_uuid") ?: ""
        val uid = LoginHelper.uid

        // json body
        val format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val date = Date()

        val timeString = TimeUtils.date2String(date, format)

        val postMap = ArrayMap<String, String>().apply {
            put("timestamp", timeString)
            put("userId", uid)
            put("postId", postId)
            put("patchId", patchId)
        }

        val mapForEvent = ArrayMap<String, ArrayMap<String, String>>().apply {
            put(action, postMap)
        }

        val mapTrackBody = JSONObject(mapForEvent)

        // 异步请求
        RetrofitRequest.apiService.trackPost(EnvironmentHelper.TRACK_URL,
                trackId, "1006", mapTrackBody.toString()).enqueue(object : Callback<Unit> {
            override fun onFailure(call: Call<Unit>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
            }
        })
    }

    /**
     * 生成 8-4-4-4-12 格式的随机 UUID 字符串
     */
    fun generateUUID(): String {
        val k = StringUtils.getRandomString(32)
        val s = StringBuilder(k)
        // Each position counts the hyphens already inserted, so 32 characters become 8-4-4-4-12
        // with 36 in total; e.g. the second hyphen lands at 13 = 8 + 4 + 1.
        listOf(8, 13, 18, 23).forEach {
            s.insert(it, "-")
        }

        return s.toString()
    }
}

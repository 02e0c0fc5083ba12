/*
 * Turns incoming IM messages into system notifications on a high-importance channel. The suspend
 * doNotify builds display text from the message's custom elements, then looks up the sender in the
 * local Room database. If the sender is found, it posts at once. Otherwise a GlobalScope coroutine
 * fetches the user from the network, caches it and then posts. Title, content, id and time live in
 * shared mutable fields that sendNotification reads, so both paths assign them and post while
 * holding this helper's monitor. The list overload posts whatever those fields currently hold.
 */
package tech.evmeto.kuril.module.im.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.Person

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessage

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import tech.evmeto.kuril.MainActivity
import tech.evmeto.kuril.MyApplication
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.helper.LoginHelper

/**
 *   获取展示新消息的通知
 */

class TIMNotificationHelper(val context: MyApplication) {
    private val TIM_NOTIFICATION_NAME = "IM消息"
    private val TIM_NOTIFICATION_DESC = "千岛IM消息通知"
    private var conversationType: TIMConversationType? = null
    private var conversationId: String? = null
    private var senderNickName: String? = null
    private var notificationTitle: String = "千岛"
    private var notificationContent: String = ""
    /**
     * Starting value only. Each message replaces it with its seq truncated to Int, and a notify
     * with an id already shown replaces that notification.
     */
    private var notificationId = 520
    private var notificationWhen = System.currentTimeMillis()
    private val mNotificationManager =
        context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Shared builder, so setters from an earlier message persist into later builds. Its channel id
     * equals the one created in init.
     */
    private val mBuilder =
        NotificationCompat.Builder(context, TIM_NOTIFICATION_NAME)

    /**
     * Must be called from a coroutine. The content is computed before the lookup, and the id and
     * time are captured from this message.
     */
    suspend fun doNotify(msg: TIMMessage) {
        val content = setNotificationContent(msg)
        notificationId = msg.seq.toInt()
        // setWhen takes epoch milliseconds, so the value is scaled by 1000, for example 1600000000
        // becomes 1600000000000.
        notificationWhen = msg.timestamp() * 1000
        val userInfo = AppDatabase.getInstance(context).userInfoDao().getUserById(msg.sender)
        if (userInfo!=null) {
            // Holding the lock keeps a network coroutine from rewriting the shared fields between
            // these assignments and sendNotification.
            synchronized(this) {
                notificationContent = content
                notificationId = msg.seq.toInt()
                notificationWhen = msg.timestamp() * 1000
                // A null nickname gives an empty title and ticker name.
                senderNickName = userInfo.nickName?:""
                notificationTitle = userInfo.nickName?:""
                sendNotification()
            }
        }else{
            // This message's values are passed by value, so the later post uses them even if other
            // messages change the shared fields meanwhile.
            getConversationNickNameFromNet(msg.sender, content, msg.seq.toInt(), msg.timestamp() * 1000)
        }
    }

    private fun sendNotification() {
        // Empty content, meaning no custom element or only unsupported types, posts nothing.
        if (notificationContent.isNotEmpty()) {
            mBuilder
                .setContentTitle(notificationTitle)
                .setContentText(notificationContent)
                .setContentIntent(pendingIntent)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setTicker("$senderNickName:$notificationContent")
                .setWhen(notificationWhen)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_icon_push)

            val notification = mBuilder.build()
            // Auto-cancel removes the notification when the user taps it.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            mNotificationManager.notify(notificationId, notification)
        }
    }

    /**
     * Uses local builder and manager instances and re-registers the channel, but its title,
     * content, id and time come from the shared fields.
     */
    fun doNotify(msgs: List<TIMMessage>) {
        val mNotificationManager =
            context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mBuilder =
            NotificationCompat.Builder(context, TIM_NOTIFICATION_NAME)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                TIM_NOTIFICATION_NAME,
                TIM_NOTIFICATION_DESC,
                NotificationManager.IMPORTANCE_HIGH
            )
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)

        val me = Person.Builder()
            .setName(LoginHelper.nickName)
            .build()
        NotificationCompat.MessagingStyle(me)

        val notification = mBuilder
            .setContentTitle(notificationTitle)
            .setContentText(notificationContent)
            .setContentIntent(pendingIntent)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setTicker("$senderNickName:$notificationContent")
            .setWhen(notificationWhen)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(R.drawable.ic_icon_push)
            .build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotificationManager.notify(notificationId, notification)
    }


    //收到消息后返回消息内容
    private fun setNotificationContent(msg: TIMMessage): String {
        // Reset and then accumulated over all elements. Text, image, sound and video append, while
        // order and notice overwrite. For example, text "hi" then an image gives "hi[图片]", and a
        // later order element replaces that with its title.
        notificationContent = ""
        for (i in 0 until msg.elementCount) {
            val ele: TIMElem = msg.getElement(i)
            if (ele is TIMCustomElem) {
                var customMessage: CustomMessage? = null

                try {
                    // 使用 Gson 解析自定义的 JSON 数据
                    val gson = Gson()
                    customMessage =
                        gson.fromJson(String(ele.data), CustomMessage::class.java)
                } catch (e: Exception) {
                    Logger.e("invalid json: " + String(ele.data) + " " + e.message)
                }

                if (customMessage != null) {
                    when (customMessage.type) {
                        "text" -> notificationContent += customMessage.payload.text
                        "image" -> notificationContent += "[图片]"
                        "order" -> notificationContent = (customMessage.payload.ui?.title?:"[订单信息]")
                        "sound" -> notificationContent += "[语音]"
                        "video" -> notificationContent += "[视频]"
                        "notice"-> notificationContent = (customMessage.payload.title?:"[交易提醒]")
                        else -> Logger.e("unsupported TIMCustomElem")
                    }
                } else {
                    Logger.e("No Custom Data: " + String(ele.data))
                }
            }
        }
        return notificationContent
    }

    /**
     * Opens MainActivity. CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of
     * stacking a new one.
     */
    private val pendingIntent: PendingIntent = PendingIntent.getActivity(
        context,
        0,
        Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        },
        0
    )

    /**
     * Runs after the property initializers above it. On Android O and later, notifications are
     * only shown on a registered channel, whose id matches the builder's.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                TIM_NOTIFICATION_NAME,
                TIM_NOTIFICATION_DESC, NotificationManager.IMPORTANCE_HIGH
            )
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }


    private fun getConversationNickNameFromNet(id: String, content: String, nId: Int, nWhen: Long) {
        // The content, id and time are passed in from the message that started the fetch.
        GlobalScope.launch {
            try {
                val userInfo = RetrofitRequest.apiService.userInfoById(id)
                // Caching the user lets later messages from this sender take the local-lookup
                // path.
                AppDatabase.getInstance().userInfoDao().insert(userInfo)
                // Locks on the helper itself, because a bare this here would refer to the
                // coroutine scope and would not exclude doNotify.
                synchronized(this@TIMNotificationHelper) {
                    notificationContent = content
                    notificationId = nId
                    notificationWhen = nWhen
                    notificationTitle = userInfo.nickName?:""
                    senderNickName = userInfo.nickName?:""
                    Logger.d(notificationTitle)
                    sendNotification()
                }
            } catch (e: Exception) {
                Logger.e("user info request failed: " + e.message)
            }
        }
    }

}

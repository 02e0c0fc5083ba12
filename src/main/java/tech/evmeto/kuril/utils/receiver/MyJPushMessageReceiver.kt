/*
 * Customizes how pushed notifications are shown and what tapping them does. When a notification
 * arrives, a new notification builder is installed as the default, then the message's style fields
 * are rewritten from its JSON extras before the base receiver handles it. When a notification is
 * opened, a non-empty targetPath in the same extras sends the user to SplashActivity with a full
 * route. Otherwise the base receiver's default handling runs. The remaining callbacks only hand
 * their results to the base receiver.
 */
package tech.evmeto.kuril.utils.receiver

import android.app.Notification
import android.content.Context
import android.content.Intent

import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.orhanobut.logger.Logger

import org.json.JSONObject

import tech.evmeto.kuril.R
import tech.evmeto.kuril.SplashActivity
import tech.evmeto.kuril.utils.router.KurilPath

class MyJPushMessageReceiver : JPushMessageReceiver() {

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        // A new builder is made and set as the default on every arrival, before super runs, so the
        // icon, auto-cancel, lights, sound and vibration settings apply to the notification being
        // shown.
        val builder = cn.jpush.android.api.BasicPushNotificationBuilder(context)
        builder.statusBarDrawable = R.drawable.ic_icon_push
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL or Notification.FLAG_SHOW_LIGHTS //设置为自动消失、闪灯
        builder.notificationDefaults = (Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
        //设置为铃声、震动、呼吸灯闪烁都要
        JPushInterface.setDefaultPushNotificationBuilder(builder)
        // The message is changed in place, so the style fields set here are what
        // super.onNotifyMessageArrived receives; with a null message nothing is changed.
        message?.run {
            val title = notificationTitle
            val content = notificationContent
            // If notificationExtras is not a JSON object, the JSONObject call below throws and
            // super is never reached.
            val extraJson = notificationExtras

            // The extras must be a JSON object; missing keys read as "".
            val jobj = JSONObject(extraJson)
            val cover = jobj.optString("imageUrl") ?: null
            val targetPath = jobj.optString("targetPath") ?: null
            val video = jobj.optString("videoUrl") ?: null

            // 根据 推送对象的Extra 内 面板 配置预览样式
            if (cover.isNullOrEmpty()) {
                // With neither imageUrl nor videoUrl, style 1 is kept; for example, extras
                // {"videoUrl":"v.mp4"} take the else branch instead.
                if (video.isNullOrEmpty()) { notificationStyle = 1 } // Text Style
                else {
                    notificationStyle = 3

                    // Here cover is empty, so the big picture path becomes the video URL.
                    notificationBigPicPath = if (cover.isNullOrEmpty()) video else cover
                }
            } else {
                // 如果 [cover,video] 有拥有其中一个则设置长推送样式为[大图模式]
                notificationStyle = 3

                /**如果 [cover] 为空则优先使用视频；反之。**/
                notificationBigPicPath = if (cover.isNullOrEmpty()) video else cover
            }
        }
        Logger.i("--------------arrived------" + message?.toString())
        super.onNotifyMessageArrived(context, message)
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        context?.let {
            message?.let {
                val extraJson = message.notificationExtras
                val jobj = JSONObject(extraJson)
                val targetPath = jobj.optString("targetPath")
                //这里是获取推送附加的extra字段，是String类型，一般来说，我们会在应用的界面中用到.
                //当前代码根据extra里面的字段不同，处理点击通知后的跳转等动作.
                if (targetPath.isNotEmpty()){
                    val intent = Intent(context, SplashActivity::class.java)
                    // Starting an activity from a context that is not an Activity requires
                    // NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // For targetPath "news/12" the extra becomes URL_HEADER followed by
                    // "/news/12".
                    intent.putExtra("push_path","${KurilPath.URL_HEADER}/$targetPath")
                    context.startActivity(intent)
                }else{
                    super.onNotifyMessageOpened(context, message)
                }
            }?:super.onNotifyMessageOpened(context, message)
        }?:super.onNotifyMessageOpened(context, message)
        Logger.i("--------------opened------" + message?.toString())
    }

    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
    }
}

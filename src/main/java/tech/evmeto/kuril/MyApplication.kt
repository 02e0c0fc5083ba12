package tech.evmeto.kuril

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tech.evmeto.kuril.module.im.helper.TIMNotificationHelper
import tech.evmeto.kuril.utils.AppManager
import tech.evmeto.kuril.utils.EnvironmentBase
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.EnvironmentTest
import tech.evmeto.kuril.utils.flutter.FlutterConfig
import tech.evmeto.kuril.utils.helper.ChannelHelper
import tech.evmeto.libs.Utils
import tech.evmeto.libs.utils.SPUtils

/**
 * The application: picks the environment saved by the settings screen, starts the SDKs and keeps
 * the activity stack that AppManager and LoadingHelper read.
 */
open class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        // SettingFragment stores "test" or "release" under this key; anything else keeps the
        // environment already set.
        when (SPUtils().getString(EnvironmentHelper.ENVIRONMENT_SP)) {
            EnvironmentHelper.TEST -> EnvironmentHelper.environment = EnvironmentTest()
            EnvironmentHelper.RELEASE -> EnvironmentHelper.environment = EnvironmentBase()
        }
        EnvironmentHelper.init(this)
        ChannelHelper.init(this)
        FlutterConfig.init(this)

        val notificationHelper = TIMNotificationHelper(this)
        MIMEventListener = object : IMEventListener() {
            override fun onNewMessages(msgs: List<TIMMessage>) {
                GlobalScope.launch(Dispatchers.Main) { msgs.forEach { notificationHelper.doNotify(it) } }
            }
        }
        TUIKit.addIMEventListener(MIMEventListener)

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppManager.instance.addActivity(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                AppManager.instance.finishActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    companion object {
        lateinit var instance: MyApplication

        /** Posts a notification for each new IM message; ChatFragment removes it while a chat is open. */
        lateinit var MIMEventListener: IMEventListener

        /** True until the recommended feed has been shown once in this process. */
        var isFirst = true
    }
}

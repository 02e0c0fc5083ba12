// Stand-in for Tencent TUIKit's TUIKit entry point (library not served; the IM SDK under it needs a native library
// that does not load here). Keeps the app context and configs, logs in through the in-process TIMManager, and passes
// messages the logged-in user receives to the registered IMEventListeners.
package com.tencent.qcloud.tim.uikit

import android.content.Context
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import java.util.concurrent.CopyOnWriteArrayList

object TUIKit {
    private var context: Context? = null
    private var currentConfigs = TUIKitConfigs()
    private val imEventListeners = CopyOnWriteArrayList<IMEventListener>()

    init {
        TIMManager.getInstance().addStoreListener { _, incoming ->
            if (incoming.isNotEmpty()) {
                for (listener in imEventListeners) listener.onNewMessages(incoming)
            }
        }
    }

    @JvmStatic
    fun init(context: Context, sdkAppId: Int, configs: TUIKitConfigs?) {
        this.context = context.applicationContext ?: context
        currentConfigs = configs ?: TUIKitConfigs()
        if (currentConfigs.sdkConfig == null) currentConfigs.sdkConfig = TIMSdkConfig(sdkAppId)
    }

    /** Logs userId in; succeeds for a non-empty userSig. The callback runs at once. */
    @JvmStatic
    fun login(userId: String?, userSig: String?, callback: IUIKitCallBack?) {
        TIMManager.getInstance().login(userId, userSig, object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                callback?.onError("TUIKit", code, desc)
            }

            override fun onSuccess() {
                callback?.onSuccess(null)
            }
        })
    }

    @JvmStatic
    fun getConfigs(): TUIKitConfigs = currentConfigs

    /** The context given to init, else the running application; throws when neither exists. */
    @JvmStatic
    fun getAppContext(): Context = context ?: currentApplication()
    ?: throw IllegalStateException("TUIKit.init was not called")

    @JvmStatic
    fun addIMEventListener(listener: IMEventListener?) {
        if (listener != null) imEventListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeIMEventListener(listener: IMEventListener?) {
        if (listener != null) imEventListeners.remove(listener)
    }

    private fun currentApplication(): Context? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Context
    } catch (e: Exception) {
        null
    }
}

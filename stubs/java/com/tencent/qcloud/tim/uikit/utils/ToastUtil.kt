// Stand-in for Tencent TUIKit's ToastUtil (library not served): shows real Toasts on the main thread.
package com.tencent.qcloud.tim.uikit.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.tencent.qcloud.tim.uikit.TUIKit

object ToastUtil {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun toastShortMessage(message: String?) = show(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun toastLongMessage(message: String?) = show(message, Toast.LENGTH_LONG)

    private fun show(message: String?, duration: Int) {
        val show = Runnable { Toast.makeText(TUIKit.getAppContext(), message ?: "", duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }
}

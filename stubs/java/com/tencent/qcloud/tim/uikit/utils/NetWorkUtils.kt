// Stand-in for Tencent TUIKit's NetWorkUtils (library not served): asks ConnectivityManager whether a network is up.
package com.tencent.qcloud.tim.uikit.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtils {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun IsNetWorkEnable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}

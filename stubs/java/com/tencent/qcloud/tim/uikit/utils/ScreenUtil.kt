// Stand-in for Tencent TUIKit's ScreenUtil (library not served): screen metrics.
package com.tencent.qcloud.tim.uikit.utils

import android.content.Context

object ScreenUtil {
    /** Screen width in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}

// Stand-in for Tencent TUIKit's FaceManager (library not served). This stand-in has no emoji set, so text is shown as is.
package com.tencent.qcloud.tim.uikit.component.face

import android.widget.TextView

object FaceManager {
    /** Shows content in textView (an empty string for null). typing is unused here. */
    @JvmStatic
    fun handlerEmojiText(textView: TextView, content: String?, typing: Boolean) {
        textView.text = content ?: ""
    }
}

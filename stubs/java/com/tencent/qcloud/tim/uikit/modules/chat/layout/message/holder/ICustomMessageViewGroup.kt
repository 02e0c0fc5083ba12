// Stand-in for Tencent TUIKit's ICustomMessageViewGroup (library not served): the bubble a custom message is drawn into.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.view.View

interface ICustomMessageViewGroup {
    fun addMessageContentView(view: View)
}

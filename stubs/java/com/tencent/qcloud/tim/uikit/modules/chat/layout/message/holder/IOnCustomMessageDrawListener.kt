// Stand-in for Tencent TUIKit's IOnCustomMessageDrawListener (library not served): draws one message into its bubble.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

fun interface IOnCustomMessageDrawListener {
    fun onDraw(parent: ICustomMessageViewGroup, info: MessageInfo)
}

// Stand-in for Tencent TUIKit's MessageInfoUtil (library not served): builds messages to send.
package com.tencent.qcloud.tim.uikit.modules.message

import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage

object MessageInfoUtil {
    /** A message with one custom element holding data as UTF-8 bytes. */
    @JvmStatic
    fun buildCustomMessage(data: String): MessageInfo {
        val message = TIMMessage()
        message.addElement(TIMCustomElem().also { it.data = data.toByteArray(Charsets.UTF_8) })
        return MessageInfo(message)
    }
}

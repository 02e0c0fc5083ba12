// Stand-in for Tencent TUIKit's MessageInfo (library not served): a TIMMessage as shown in the message list.
package com.tencent.qcloud.tim.uikit.modules.message

import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMMessage

class MessageInfo(val timMessage: TIMMessage) {
    /** The message's first element, or null when it has none. */
    val element: TIMElem?
        get() = if (timMessage.elementCount > 0) timMessage.getElement(0) else null

    /** True when the logged-in user sent the message. */
    val isSelf: Boolean
        get() = timMessage.isSelf
}

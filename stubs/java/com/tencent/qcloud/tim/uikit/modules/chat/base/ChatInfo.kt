// Stand-in for Tencent TUIKit's ChatInfo (library not served): which conversation a ChatLayout shows.
package com.tencent.qcloud.tim.uikit.modules.chat.base

import com.tencent.imsdk.TIMConversationType

class ChatInfo {
    var type: TIMConversationType = TIMConversationType.C2C

    /** For C2C, the other user's id. */
    var id: String? = null
    var chatName: String? = null
}

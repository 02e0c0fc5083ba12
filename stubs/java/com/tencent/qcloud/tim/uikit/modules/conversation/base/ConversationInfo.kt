// Stand-in for Tencent TUIKit's ConversationInfo (library not served): one row of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base

import com.tencent.imsdk.TIMMessage

class ConversationInfo(
    /** The other user's id. */
    val id: String,
    /** The TIM conversation id; for C2C this is the peer id, as deleteConversationAndLocalMsgs takes it. */
    val conversationId: String,
    val title: String,
    val unread: Int,
    val lastMessage: TIMMessage?
)

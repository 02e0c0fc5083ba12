package tech.evmeto.kuril.module.im.helper

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout

object ConversationLayoutHelper {
    fun customizeConversation(layout: ConversationLayout) {
        // The cast throws ClassCastException unless the list is a ConversationListLayout.
        val conversationListLayout = layout.conversationList as ConversationListLayout
        // 修改头像形状
        conversationListLayout.setItemAvatarRadius(100)
        conversationListLayout.setOnItemLongClickListener(ConversationLongClickListener)
    }
}

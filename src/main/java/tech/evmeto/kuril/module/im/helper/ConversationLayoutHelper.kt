/*
 * Adjusts a conversation layout's list by setting item avatar radius to 100 and attaching the
 * shared long-press listener.
 */
package tech.evmeto.kuril.module.im.helper

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout

object ConversationLayoutHelper {
    fun customizeConversation(layout: ConversationLayout) {
        val conversationListLayout = layout.conversationList
        // 修改头像形状
        conversationListLayout.setItemAvatarRadius(100)
        conversationListLayout.setOnItemLongClickListener(ConversationLongClickListener)
    }
}

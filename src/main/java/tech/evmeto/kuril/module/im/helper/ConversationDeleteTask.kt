/*
 * Runnable that, when run, deletes the C2C conversation with the given info's id and its locally
 * stored messages through the TIM manager.
 */
package tech.evmeto.kuril.module.im.helper

import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

internal class ConversationDeleteTask(private val conversationInfo: ConversationInfo) : Runnable {
    override fun run() {
        TIMManager.getInstance()
            .deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversationInfo.conversationId)
    }
}

/*
 * Singleton long-press listener that ConversationLayoutHelper attaches to the conversation list,
 * receiving the pressed item's view, position and conversation info.
 */
package tech.evmeto.kuril.module.im.helper

import android.view.View
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

/**
 * 长按对话监听器
 */
internal object ConversationLongClickListener : ConversationListLayout.OnItemLongClickListener {
    override fun OnItemLongClick(view: View, position: Int, info: ConversationInfo) {
    }
}

// Stand-in for Tencent TUIKit's ConversationProvider (library not served): the logged-in user's conversations from
// the in-process TIMManager, latest first, with unread counts.
package com.tencent.qcloud.tim.uikit.modules.conversation

import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

class ConversationProvider {
    private var rows: List<ConversationInfo> = emptyList()

    init {
        reload()
    }

    fun getDataSource(): List<ConversationInfo> = rows

    /** Reads the conversations again from TIMManager. */
    fun reload() {
        val manager = TIMManager.getInstance()
        rows = manager.getConversationPeers().map { peer ->
            ConversationInfo(peer, peer, peer, manager.getUnread(peer), manager.getMessages(peer).lastOrNull())
        }
    }
}

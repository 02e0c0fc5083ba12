// Stand-in for Tencent TUIKit's ConversationManagerKit (library not served): loads the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

object ConversationManagerKit {
    @JvmStatic
    fun getInstance(): ConversationManagerKit = this

    /**
     * Hands callBack a ConversationProvider over the logged-in user's conversations (empty while nobody is logged
     * in; an adapter showing it reloads it when the store changes, login included).
     */
    fun loadConversation(callBack: IUIKitCallBack?) {
        callBack?.onSuccess(ConversationProvider())
    }
}

/*
 * Contract for filling a TextView with a nickname for a possibly null id.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces

import android.widget.TextView

interface IConversationNickName {
    fun getConversationNickName(id: String?, textView: TextView)
}

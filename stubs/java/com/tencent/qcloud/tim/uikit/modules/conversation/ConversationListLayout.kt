// Stand-in for Tencent TUIKit's ConversationListLayout (library not served): the RecyclerView of the conversation
// list. Avatar radius and long-click listener set here are passed on to its ConversationListAdapter.
package com.tencent.qcloud.tim.uikit.modules.conversation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

class ConversationListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, conversationInfo: ConversationInfo)
    }

    interface OnItemLongClickListener {
        fun OnItemLongClick(view: View, position: Int, conversationInfo: ConversationInfo)
    }

    private var avatarRadius = -1
    private var longClickListener: OnItemLongClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        if (adapter is ConversationListAdapter) {
            if (avatarRadius >= 0) adapter.setItemAvatarRadius(avatarRadius)
            longClickListener?.let { adapter.setOnItemLongClickListener(it) }
        }
        super.setAdapter(adapter)
    }

    /** Corner radius of the row avatars, in dp. */
    fun setItemAvatarRadius(radius: Int) {
        avatarRadius = radius
        (adapter as? ConversationListAdapter)?.setItemAvatarRadius(radius)
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        longClickListener = listener
        (adapter as? ConversationListAdapter)?.setOnItemLongClickListener(listener)
    }
}

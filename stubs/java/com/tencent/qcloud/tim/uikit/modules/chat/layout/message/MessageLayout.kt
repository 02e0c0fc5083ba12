// Stand-in for Tencent TUIKit's MessageLayout (library not served): a RecyclerView listing the shown conversation's
// messages from the in-process TIMManager, oldest first. Each row has an avatar and a bubble; the bubble is drawn by
// the IOnCustomMessageDrawListener (without one, the custom data is shown as text). While attached it follows the
// store, and a message arriving in the shown conversation marks it read.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

/**
 * Lists the shown peer's messages from the in-process TIMManager store. The list is rebuilt in
 * full on attach, on showConversation, and on each store change for that peer or for a null peer;
 * a change for the shown peer also marks it read. Each row holds only an avatar and a bubble.
 * Every avatar shows the one resource from setAvatar, or a grey fill when none is set. The store
 * listener is registered only while attached, so a detached layout keeps its old list until it is
 * attached again.
 */
class MessageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    interface OnItemClickListener {
        fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo?)
        fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo?)
    }

    private var avatarRes = 0
    private var avatarRadiusDp = 0
    private var avatarSizeDp = intArrayOf(40, 40)
    private var itemClickListener: OnItemClickListener? = null
    private var drawListener: IOnCustomMessageDrawListener? = null
    private var peerId: String? = null
    private val items = ArrayList<MessageInfo>()
    private val storeListener = TIMManager.StoreListener { peer, _ ->
        if (peer == null || peer == peerId) {
            reload()
            if (peer != null) TIMManager.getInstance().markRead(peer)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = MessageAdapter()
    }

    /** Drawable resource shown as every avatar. */
    fun setAvatar(resId: Int) {
        avatarRes = resId
        adapter?.notifyDataSetChanged()
    }

    /** Corner radius of the avatars, in dp. */
    fun setAvatarRadius(radius: Int) {
        avatarRadiusDp = radius
        adapter?.notifyDataSetChanged()
    }

    /** Avatar width and height, in dp. */
    fun setAvatarSize(size: IntArray?) {
        if (size != null && size.size >= 2) avatarSizeDp = intArrayOf(size[0], size[1])
        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnCustomMessageDrawListener(listener: IOnCustomMessageDrawListener?) {
        drawListener = listener
        adapter?.notifyDataSetChanged()
    }

    /** Shows the logged-in user's conversation with peer (used by ChatLayout). */
    fun showConversation(peer: String?) {
        peerId = peer
        reload()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        TIMManager.getInstance().addStoreListener(storeListener)
        reload()
    }

    override fun onDetachedFromWindow() {
        TIMManager.getInstance().removeStoreListener(storeListener)
        super.onDetachedFromWindow()
    }

    private fun reload() {
        items.clear()
        TIMManager.getInstance().getMessages(peerId).mapTo(items) { MessageInfo(it) }
        adapter?.notifyDataSetChanged()
        if (items.isNotEmpty()) scrollToPosition(items.size - 1)
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    private class Bubble(context: Context) : FrameLayout(context), ICustomMessageViewGroup {
        override fun addMessageContentView(view: View) {
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view)
        }
    }

    private class Holder(val row: LinearLayout, val avatar: ImageView, val bubble: Bubble) : RecyclerView.ViewHolder(row)

    private inner class MessageAdapter : RecyclerView.Adapter<Holder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val row = LinearLayout(parent.context)
            row.orientation = LinearLayout.HORIZONTAL
            row.setPadding(dp(12), dp(6), dp(12), dp(6))
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val avatar = ImageView(parent.context)
            avatar.scaleType = ImageView.ScaleType.CENTER_CROP
            avatar.clipToOutline = true
            return Holder(row, avatar, Bubble(parent.context))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = items[position]
            val row = holder.row
            row.removeAllViews()
            row.gravity = if (info.isSelf) Gravity.END else Gravity.START

            val avatar = holder.avatar
            val width = dp(avatarSizeDp[0])
            val height = dp(avatarSizeDp[1])
            val radius = minOf(dp(avatarRadiusDp), minOf(width, height) / 2).toFloat()
            if (avatarRes != 0) avatar.setImageResource(avatarRes) else avatar.setImageDrawable(ColorDrawable(Color.LTGRAY))
            avatar.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            avatar.setOnClickListener { itemClickListener?.onUserIconClick(it, holder.bindingAdapterPosition, info) }

            val bubble = holder.bubble
            bubble.removeAllViews()
            val listener = drawListener
            if (listener != null) {
                listener.onDraw(bubble, info)
            } else {
                val text = TextView(bubble.context)
                text.text = (info.element as? TIMCustomElem)?.data?.let { String(it, Charsets.UTF_8) } ?: ""
                bubble.addMessageContentView(text)
            }
            bubble.setOnLongClickListener {
                itemClickListener?.onMessageLongClick(it, holder.bindingAdapterPosition, info)
                true
            }

            val avatarParams = LinearLayout.LayoutParams(width, height)
            val bubbleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val gap = dp(8)
            if (info.isSelf) {
                bubbleParams.marginEnd = gap
                row.addView(bubble, bubbleParams)
                row.addView(avatar, avatarParams)
            } else {
                bubbleParams.marginStart = gap
                row.addView(avatar, avatarParams)
                row.addView(bubble, bubbleParams)
            }
        }
    }
}

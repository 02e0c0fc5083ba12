// Stand-in for Tencent TUIKit's ConversationListAdapter (library not served): rows of a ConversationProvider, each
// with an avatar, the title (the nickname from IConversationNickName, else the peer id), the last message and the
// unread count. While attached to a RecyclerView it reloads the provider whenever the IM store changes.
package com.tencent.qcloud.tim.uikit.modules.conversation

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationNickName
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessage
import com.tencent.qcloud.tim.uikit.modules.message.Payload

/**
 * Adapts a ConversationProvider into rows of one type: avatar, title, last-message summary and
 * unread badge. The provider is reloaded and every row redrawn on attach to a RecyclerView and on
 * any store change while attached. The title starts as the peer id, and an IConversationNickName
 * may overwrite it. Avatars are a grey fill whose corner radius is capped at half their 48 dp
 * size, and unread counts above 99 show as "99+". No time of the last message is shown.
 */
open class ConversationListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var provider: ConversationProvider? = null
    private var itemClickListener: ConversationListLayout.OnItemClickListener? = null
    private var itemLongClickListener: ConversationListLayout.OnItemLongClickListener? = null
    private var nickNameSource: IConversationNickName? = null
    private var avatarRadiusDp = 0
    private val storeListener = TIMManager.StoreListener { _, _ ->
        provider?.let {
            it.reload()
            notifyDataSetChanged()
        }
    }

    fun setDataProvider(provider: ConversationProvider?) {
        this.provider = provider
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ConversationListLayout.OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: ConversationListLayout.OnItemLongClickListener?) {
        itemLongClickListener = listener
    }

    fun setiConversationNickName(nickName: IConversationNickName?) {
        nickNameSource = nickName
        notifyDataSetChanged()
    }

    /** Corner radius of the avatars, in dp. */
    fun setItemAvatarRadius(radius: Int) {
        avatarRadiusDp = radius
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ConversationInfo? = provider?.getDataSource()?.getOrNull(position)

    override fun getItemCount(): Int = provider?.getDataSource()?.size ?: 0

    override fun getItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RowHolder(parent.context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder as? RowHolder ?: return
        val info = getItem(position) ?: return
        val context = row.itemView.context
        val radius = minOf(dp(context, avatarRadiusDp), dp(context, AVATAR_DP) / 2).toFloat()
        row.avatar.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        row.avatar.invalidateOutline()
        row.title.text = info.title
        nickNameSource?.getConversationNickName(info.id, row.title)
        row.lastMessage.text = summary(info.lastMessage)
        row.unread.visibility = if (info.unread > 0) View.VISIBLE else View.GONE
        row.unread.text = if (info.unread > 99) "99+" else info.unread.toString()
        row.itemView.setOnClickListener { itemClickListener?.onItemClick(it, position, info) }
        row.itemView.setOnLongClickListener {
            itemLongClickListener?.OnItemLongClick(it, position, info)
            true
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        TIMManager.getInstance().addStoreListener(storeListener)
        provider?.reload()
        notifyDataSetChanged()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        TIMManager.getInstance().removeStoreListener(storeListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /** The text of a custom text message, else "[type]" of the custom message, else its raw data. */
    private fun summary(message: TIMMessage?): String {
        // Only custom elements are summarised. A null message, or one whose first element is of
        // any other kind, gives an empty line, whereas TUIKit shows a text message's text and a
        // placeholder for images and other types.
        val elem = message?.getElement(0) as? TIMCustomElem ?: return ""
        val raw = String(elem.data, Charsets.UTF_8)
        val custom = try {
            Gson().fromJson(raw, CustomMessage::class.java)
        } catch (e: Exception) {
            null
        } ?: return raw
        // Gson leaves missing fields null whatever the Kotlin types say.
        val type: String = (custom.type as String?) ?: return raw
        val payload: Payload? = custom.payload
        return if (type == "text") payload?.text ?: "" else "[$type]"
    }

    private class RowHolder(context: Context) : RecyclerView.ViewHolder(LinearLayout(context)) {
        val avatar = ImageView(context)
        val title = TextView(context)
        val lastMessage = TextView(context)
        val unread = TextView(context)

        init {
            val row = itemView as LinearLayout
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            val pad = dp(context, 12)
            row.setPadding(pad, pad, pad, pad)
            row.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )

            avatar.setImageDrawable(GradientDrawable().apply { setColor(Color.LTGRAY) })
            avatar.clipToOutline = true
            val size = dp(context, AVATAR_DP)
            row.addView(avatar, LinearLayout.LayoutParams(size, size))

            val texts = LinearLayout(context)
            texts.orientation = LinearLayout.VERTICAL
            texts.setPadding(pad, 0, pad, 0)
            title.setTypeface(title.typeface, Typeface.BOLD)
            title.setSingleLine()
            lastMessage.setSingleLine()
            lastMessage.ellipsize = TextUtils.TruncateAt.END
            lastMessage.setTextColor(Color.GRAY)
            texts.addView(title)
            texts.addView(lastMessage)
            row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

            unread.setTextColor(Color.WHITE)
            unread.gravity = Gravity.CENTER
            unread.minWidth = dp(context, 20)
            unread.setPadding(dp(context, 5), 0, dp(context, 5), 0)
            unread.background = GradientDrawable().apply {
                setColor(Color.RED)
                cornerRadius = dp(context, 10).toFloat()
            }
            row.addView(unread, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }
    }

    private companion object {
        const val AVATAR_DP = 48

        fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}

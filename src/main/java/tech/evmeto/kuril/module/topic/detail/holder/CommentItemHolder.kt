/*
 * Shows one comment in a list row. The holder inflates item_comment, finds its four views once,
 * and bindTo fills them with the reply-aware text, the author's name, the time and the avatar.
 */
package tech.evmeto.kuril.module.topic.detail.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.CommentListItemModel
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils

class CommentItemHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.item_comment, parent, false)
) {

    val time: TextView = itemView.findViewById(R.id.post_comment_item_time)
    val name: TextView = itemView.findViewById(R.id.post_comment_item_name)
    val content: TextView = itemView.findViewById(R.id.post_comment_item_content)
    val avatar: ImageView = itemView.findViewById(R.id.post_comment_item_avatar)

    /**
     * A null item changes no view, so a recycled row keeps the comment it showed before.
     */
    fun bindTo(item: CommentListItemModel?) {
        item?.let {
            var replayTo = ""
            // A reply gets a fixed prefix plus the replied-to user's nickname and a colon before
            // the content; otherwise the content shows alone.
            if (it.replyToUser != null) {
                replayTo += "回复@"
                replayTo += "${it.replyToUser!!.nickName}: "
            }
            content.text = replayTo + it.content
            name.text = item.creator?.nickName
            // createdAt is passed along with the yyyy-MM-dd'T'HH:mm:ss pattern, which it must
            // match.
            time.text = TimeUtils.getFriendlyTimeSpanByNow(item.createdAt, "yyyy-MM-dd'T'HH:mm:ss")
            ImageLoader.loadImage(avatar, item.creator?.avatar)
        }
    }

}

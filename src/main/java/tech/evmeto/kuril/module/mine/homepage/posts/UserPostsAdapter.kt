/*
 * Shows a user's posts as a paged RecyclerView list of topic cards. DIFF_CALLBACK lets the
 * PagedListAdapter match rows by post id and rebind changed ones. TopicViewHolder looks up each
 * card's views once, and onBindViewHolder fills them from the post at that position. Binding also
 * picks the type badge, moves the comment count under the cover when a post has no text, and
 * routes clicks to the post's topic list.
 */
package tech.evmeto.kuril.module.mine.homepage.posts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.UserPostsModel.UserPostModel
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.lfitW320Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils

class UserPostsAdapter : PagedListAdapter<UserPostModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UserPostModel>() {
            override fun areItemsTheSame(
                oldItem: UserPostModel,
                newItem: UserPostModel
            ): Boolean {
                // Only when ids match does DiffUtil go on to areContentsTheSame; differing ids
                // count as one removal and one insert.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: UserPostModel,
                newItem: UserPostModel
            ): Boolean {
                // Contents are compared by equality, so a changed item with the same id is rebound.
                return oldItem == newItem
            }
        }
    }

    /**
     * viewType is ignored, so every row, whatever its post, gets the same card and a
     * TopicViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TopicViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_user_post_topic, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With placeholders enabled, getItem returns null for a position whose page has not loaded
        // yet, hence the safe calls below.
        val item = getItem(position)
        if (holder is TopicViewHolder) {
            // The title starts with a full-width space followed by two ordinary spaces, then the
            // topic title.
            holder.tvTitle.text = "　  ${item?.topic?.title}"
            holder.tvContent.text = item?.content

            // Only the first attachment is shown, scaled through lfitW320Jpg. An empty or null
            // list hides the cover.
            holder.ivCover.visibility = View.GONE
            item?.attachments?.let {
                if (it.isNotEmpty()) {
                    holder.ivCover.visibility = View.VISIBLE
                    ImageLoader.loadCornerImage(
                        holder.ivCover,
                        it[0]?.url?.lfitW320Jpg()
                    )
                } else {
                    holder.ivCover.visibility = View.GONE
                }
            }
            // Count and label are joined with one space, so a commentCount of 5 gives "5 "
            // followed by the comment string.
            holder.tvCount.text =
                "${item?.commentCount} ${holder.itemView.context.getString(R.string.comment)}"
            // createdAt is parsed with a millisecond pattern ending in a literal Z; a null
            // createdAt leaves tvDate untouched.
            item?.createdAt?.let {
                holder.tvDate.text =
                    TimeUtils.getSocialTime(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            }

            // Without text, the comment count sits below the cover image
            if (item?.content.isNullOrEmpty() && !item?.attachments?.firstOrNull()?.url.isNullOrEmpty()) {
                // The constraint is edited on the existing params object, so topToBottom now
                // anchors the count's top to the cover's bottom.
                val params = holder.tvCount.layoutParams as ConstraintLayout.LayoutParams
                params.topToBottom = holder.ivCover.id
            }

            // Each branch sets the badge background and yields its label text; any other type,
            // null included, gets the lottery background and label.
            holder.tvType.text = when (item?.topic?.type) {
                "huati" -> {
                    holder.tvType.setBackgroundResource(R.drawable.shape_bg_topic)
                    holder.itemView.context.getString(R.string.topic)
                }
                "wenda" -> {
                    holder.tvType.setBackgroundResource(R.drawable.shape_bg_question_answer)
                    holder.itemView.context.getString(R.string.question_answer)
                }
                else -> {
                    holder.tvType.setBackgroundResource(R.drawable.shape_lottery)
                    holder.itemView.context.getString(R.string.lottery)
                }
            }
        }
        // Every holder gets a listener; postId falls back to an empty string when the post has no
        // id.
        holder.itemView.onClick {
            KurilRouter.navigate(
                "/pages-community/post/list".addQueryParameter(
                    "topicId", item?.topicId!!
                )
                    .addQueryParameter("type", item?.topic?.type!!)
                    .addQueryParameter("source", "个人主页帖子")
                    .addQueryParameter("postId", item?.id ?: "")
            )
        }
    }

    inner class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view = itemView
        val tvType: TextView = itemView.findViewById(R.id.tv_type)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val ivCover: ImageView = itemView.findViewById(R.id.topic_cover_iv)
        val tvCount: TextView = itemView.findViewById(R.id.topic_count_tv)
        val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    }
}

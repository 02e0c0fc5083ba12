/*
 * Shows topic posts as cards in a two-column grid, fed page by page through `PagedListAdapter`.
 * The diff callback tells Paging which rows to keep. `onBindViewHolder` sizes the first attachment
 * image from its `sizeType`, fills in the creator, text and like count, and routes a click to the
 * community post list. The holder caches its views, so binding does no view lookups.
 */
package tech.evmeto.kuril.module.topic.tag.post

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.yalantis.ucrop.util.ScreenUtils

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.lfitW1080Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

class PostListAdapter(val context: Context) : PagedListAdapter<TopicDetailPostModel, PostListAdapter.ViewHolder>(
    DIFF_CALLBACK
) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TopicDetailPostModel>() {
            // Rows match by `id` alone, so an edited post updates in place rather than being
            // removed and re-added.
            override fun areItemsTheSame(oldItem: TopicDetailPostModel, newItem: TopicDetailPostModel): Boolean = oldItem.id == newItem.id
            // Content equality uses the model's `equals`; any difference rebinds the row.
            override fun areContentsTheSame(oldItem: TopicDetailPostModel, newItem: TopicDetailPostModel): Boolean = oldItem == newItem
        }
    }

    // Width of one item in a two-column grid, minus the horizontal margins
    private var itemWidth: Int = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20f + 4f) * 2) / 2

    /**
     * `attachToRoot` is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tag_post, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let { data ->
            if (!data.attachments.isNullOrEmpty() && data.attachments!!.isNotEmpty() && data.attachments!![0].url.isNotEmpty()) {
                holder.ivImage.visible()
                // The 4 dp corner radius is converted to pixels for the current screen density.
                GlideEngine.loadCornerImage(holder.ivImage, data.attachments!![0].url.lfitW1080Jpg(), ScreenUtils.dip2px(holder.itemView.context, 4f))

                data.attachments!![0].meta?.let { meta ->
                    (holder.ivImage.layoutParams as LinearLayout.LayoutParams).apply {
                        // The height follows the aspect tag. With an `itemWidth` of 468, "w3h4"
                        // gives 624, "w4h3" gives 351, and any other value gives a square 468.
                        height = when (meta.sizeType) {
                            "w3h4" -> itemWidth * 4 / 3
                            "w4h3" -> itemWidth * 3 / 4
                            else -> itemWidth
                        }
                        // Assigning the params back makes the view lay itself out again with the
                        // new height.
                        holder.ivImage.layoutParams = this
                    }
                }
            } else {
                // Hiding the image with gone frees its space, so the card shrinks to the text
                // rows.
                holder.ivImage.gone()
            }

            holder.tvContent.text = data.content
            // Without a creator, the avatar and name are cleared.
            data.creator?.let { creator ->
                ImageLoader.loadImage(holder.ivAvatar, creator.avatar)
                holder.tvCreatorName.text = creator.nickName
            } ?: run {
                // Recycled holders would otherwise keep the previous post's avatar and name.
                holder.ivAvatar.setImageDrawable(null)
                holder.tvCreatorName.text = ""
            }
            // The count is turned into text because `setText` with an Int would look it up as a
            // string resource ID.
            holder.tvLikeCount.text = data.likeCount.toString()

            holder.itemView.onClick {
                // `topicId` and `type` must be non-null when the card is tapped, since `!!` throws
                // otherwise. A missing `id` is sent as an empty `postId`.
                KurilRouter.navigate(
                    "/pages-community/post/list".addQueryParameter("topicId", data.topicId!!)
                        .addQueryParameter("type", data.type!!)
                        .addQueryParameter("postId", data.id ?: "")
                )
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder and reused across every bind of this holder.
         */
        val ivImage: ImageView = view.findViewById(R.id.tag_post_iv)
        val tvContent: TextView = view.findViewById(R.id.tag_post_content_tv)
        val ivAvatar: CircleImageView = view.findViewById(R.id.tag_post_avatar_iv)
        val tvCreatorName: TextView = view.findViewById(R.id.tag_post_creator_name_tv)
        val tvLikeCount: TextView = view.findViewById(R.id.tag_post_like_tv)
    }
}

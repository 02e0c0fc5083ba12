/*
 * Binds one post from a topic detail list into a recycled row, filling text, avatar, an attachment
 * pager, a first-comment preview, news labels and a link from a TopicDetailPostModel in bindTo.
 * Every bind sets both the shown and the hidden state of each optional section, so a recycled view
 * never keeps the previous post's layout. Clicks go out through the OnDetailActionClickListener
 * given by setDetailActionClickListener and through shareClickListener. Label and link clicks also
 * report an analytics event through trackEvent.
 */
package tech.evmeto.kuril.module.topic.detail.holder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.report.ReportActivity
import tech.evmeto.kuril.module.topic.detail.helper.OnDetailActionClickListener
import tech.evmeto.kuril.module.trade.information.news.NewsLabelSpuAdapter
import tech.evmeto.kuril.network.NewsLabel
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.PostLikeView
import tech.evmeto.kuril.utils.view.PostViewPager
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

class PostItemHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.fragment_topic_detail_item_post, parent, false)
) {

    /**
     * Callback for the share button; it receives the whole row view, not the post data.
     */
    interface OnShareClickListener {
        fun onShareClick(itemView: View)
    }

    companion object {
        /**
         * Character limit for the post text sent with analytics events in trackEvent.
         */
        private const val MAX_TEXT_LENGTH = 10
    }

    private val title: TextView = itemView.findViewById(R.id.topic_detail_item_title)
    private val name: TextView = itemView.findViewById(R.id.topic_detail_item_name)
    private val commentCount: TextView = itemView.findViewById(R.id.topic_detail_item_comment_count)
    private val likeCount: PostLikeView = itemView.findViewById(R.id.topic_detail_item_like_count)
    private val comment: TextView = itemView.findViewById(R.id.topic_detail_comment_tv)
    private val commentMore: TextView = itemView.findViewById(R.id.topic_detail_comment_more)
    private val commentLl: LinearLayout = itemView.findViewById(R.id.topic_detail_comment_ll)
    private val avatar: ImageView = itemView.findViewById(R.id.topic_detail_item_avatar)
    private val share: TextView = itemView.findViewById(R.id.topic_detail_item_share)
    private val moreIv = itemView.findViewById<ImageView>(R.id.item_post_more_action_iv)
    private val rvNewsLabel = itemView.findViewById<RecyclerView>(R.id.topic_detail_item_news_label_rv)
    private val tvLink = itemView.findViewById<TextView>(R.id.topic_detail_item_link_tv)
    private val postViewPager: PostViewPager = itemView.findViewById(R.id.topic_detail_item_viewpager)

    /**
     * Stays null until setDetailActionClickListener is called; until then, comment and more-action
     * clicks do nothing.
     */
    private var onActionClickListener: OnDetailActionClickListener? = null
    var shareClickListener: OnShareClickListener? = null

    fun bindTo(item: TopicDetailPostModel?) {
        // A null item leaves the views showing whatever the previous bind put there.
        item ?: return
        title.text = item.content
        name.text = item.creator?.nickName
        commentCount.text = item.commentCount.toString()
        likeCount.setLikeText(item)
        // Only the first attachment's sizeType sets the pager's aspect ratio. Any value other than
        // "w3h4" or "w4h3", or a missing meta, gives a square pager.
        if ((item.attachments?.size ?: 0) > 0) {
            item.attachments?.get(0)?.meta?.apply {
                val params = postViewPager.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = when (sizeType) {
                    "w3h4" -> "3:4"
                    "w4h3" -> "4:3"
                    else -> "1:1"
                }
                postViewPager.layoutParams = params
            }
            postViewPager.visibility = View.VISIBLE
            postViewPager.setAttachments(item)
        } else {
            postViewPager.visibility = View.GONE
        }

        ImageLoader.loadImage(avatar, item.creator?.avatar)

        // A null commentCount counts as "has comments" and shows the preview block; only an
        // explicit 0 hides it.
        if (item.commentCount != null && item.commentCount == 0) {
            commentLl.visibility = View.GONE
        } else {
            commentLl.visibility = View.VISIBLE
            item.comments?.get(0)?.apply {
                val name = creator?.nickName ?: ""
                SpannableString("$name : $content").apply {
                    // With name "Ann" the text is "Ann : hi". The first span covers 0 to 4 ("Ann
                    // "), and the second covers 4 to the end (": hi"). The name uses alpha 0x80
                    // and the rest uses 0xcc, so the name is drawn fainter.
                    setSpan(ForegroundColorSpan(Color.parseColor("#80202426")), 0, name.length + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    setSpan(ForegroundColorSpan(Color.parseColor("#cc202426")), name.length + 1, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    comment.text = this
                }
            }
            // Shows the total comment count from the model, not the size of the comments list.
            commentMore.text = "共${item.commentCount}条评论"
        }

        // A new adapter and layout manager are built on every bind. The run branch below runs only
        // when newsLabels is null or empty.
        item.newsLabels?.takeIf { it.isNotEmpty() }?.also {
            rvNewsLabel.visible()
            NewsLabelSpuAdapter(it).apply {
                onNewsLabelClickListener = object : NewsLabelSpuAdapter.OnNewsLabelClickListener {
                    override fun onClick(label: NewsLabel) {
                        // Only "spu" and "category" labels are tracked; any other relatedType is
                        // ignored.
                        when {
                            label.relatedType == "spu" -> trackEvent(item, "spu", spuId = label.relatedId)
                            label.relatedType == "category" -> trackEvent(item, "category", categoryId = label.relatedId)
                        }
                    }
                }
            }.also {
                rvNewsLabel.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                rvNewsLabel.adapter = it
            }
        } ?: run {
            rvNewsLabel.gone()
        }

        // The link row is shown whenever meta.link exists, but only type "link" opens a web view.
        item.meta?.link?.also {
            tvLink.visible()
            if (it.type == "link") {
                tvLink.onClick { _ ->
                    val path = KurilPath.commonWebView(it.value ?: "")
                    KurilRouter.navigate(path)
                    trackEvent(item, "post")
                }
            } else {
                // Clears any handler left from an earlier bind of this recycled view, so a
                // non-link type cannot be clicked.
                tvLink.setOnClickListener(null)
            }
        } ?: run {
            tvLink.gone()
        }

        // Both the preview block and the count open the same comment callback with the post id.
        commentLl.onClick { onActionClickListener?.onCommentClick(item.id!!) }
        commentCount.onClick { onActionClickListener?.onCommentClick(item.id!!) }

        share.onClick { shareClickListener?.onShareClick(itemView) }

        // Tapping the avatar does nothing when creatorId is null.
        avatar.onClick {
            item.creatorId?.also {
                KurilRouter.navigate(KurilPath.userHome(it))
            }
        }

        moreIv.onClick {
            onActionClickListener?.onActionClick(
                itemView,
                item.id!!,
                item.content,
                ReportActivity.TYPE_POST,
                item.creator?.id!!
            )
        }
    }

    /**
     * Sends a post click event with the post id and shortened text. categoryId and spuId are
     * filled only for label clicks, and the link click passes type "post".
     */
    private fun trackEvent(
        item: TopicDetailPostModel,
        type: String,
        categoryId: String? = null,
        spuId: String? = null
    ) {
        val content = item.content
        // For example, 25-character content is cut to its first 10 characters, a 7-character text
        // is sent whole, and null content becomes "".
        val shortText = if ((content?.length ?: 0) > MAX_TEXT_LENGTH)
            content?.substring(0, MAX_TEXT_LENGTH) ?: ""
        else
            content ?: ""
        SensorsDataHelper.topicDetailClickPost(
            item.id ?: "",
            shortText,
            type,
            categoryId = categoryId,
            spuId = spuId
        )
    }

    /**
     * Replaces the listener used by the comment and more-action clicks; it is read when a click
     * happens, so it can be set after bindTo.
     */
    fun setDetailActionClickListener(listener: OnDetailActionClickListener) {
        onActionClickListener = listener
    }
}

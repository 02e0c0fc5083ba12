/*
 * A RecyclerView holder that renders one topic post. It inflates the item layout once and caches
 * its child views, and then each bindTo call fills the text, the poll chip, the image grid, the
 * avatar and a one-comment preview, and reattaches click handlers. Both listeners are read when a
 * click happens rather than when the item is bound, so they may be set before or after bindTo.
 */
package tech.evmeto.kuril.module.topic.detail.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusLinearLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.report.ReportActivity
import tech.evmeto.kuril.module.topic.detail.helper.OnDetailActionClickListener
import tech.evmeto.kuril.network.AttachmentModel
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.PostLikeView
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.lfitW320Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.nineGridImage.NineGridImageView
import tech.evmeto.libs.nineGridImage.NineGridImageViewAdapter
import tech.evmeto.libs.pictureSelector.GlideEngine

/**
 * The parent is passed only for layout params; attachToRoot is false because RecyclerView attaches
 * the view itself.
 */
class PostWendaHolder(viewGroup: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_post_detail_wenda, viewGroup, false)) {
    /**
     * Set through setDetailActionClickListener; while null, the comment and more-action clicks do
     * nothing.
     */
    private var onActionClickListener: OnDetailActionClickListener? = null

    private val title = itemView.findViewById<TextView>(R.id.topic_detail_item_title)
    private val name = itemView.findViewById<TextView>(R.id.topic_detail_item_uname)
    private val commentCount = itemView.findViewById<TextView>(R.id.topic_detail_item_comment_count)
    private val likeCount = itemView.findViewById<PostLikeView>(R.id.topic_detail_item_like_count)
    private val comment = itemView.findViewById<TextView>(R.id.topic_detail_comment_tv)
    private val commentMore = itemView.findViewById<TextView>(R.id.topic_detail_comment_more)
    private val commentLl = itemView.findViewById<LinearLayout>(R.id.topic_detail_comment_ll)
    private val avatar = itemView.findViewById<ImageView>(R.id.topic_detail_item_avatar)
    private val share = itemView.findViewById<TextView>(R.id.topic_detail_item_share)
    private val moreIv = itemView.findViewById<ImageView>(R.id.item_post_wenda_more_action_iv)
    private val pollName = itemView.findViewById<TextView>(R.id.poll_vote_option)
    private val pollLl = itemView.findViewById<RadiusLinearLayout>(R.id.poll_vote_chip)

    private val nineGirdImageView: NineGridImageView<AttachmentModel> =
        itemView.findViewById(R.id.post_detail_wenda_nine_grid_image_view)

    /**
     * The share handler receives the image grid view, not the post item.
     */
    var shareClickListener: PostItemHolder.OnShareClickListener? = null

    fun bindTo(item: TopicDetailPostModel?) {
        // A null item returns before any view is touched, so the views keep whatever a previous
        // bind set.
        if (item == null) return

        title.text = item.content
        name.text = item.creator?.nickName
        commentCount.text = "${item.commentCount}"

        likeCount.setLikeText(item)
        // A null pollVotes list leaves the chip's visibility unchanged; only a non-null list shows
        // or hides it, and only the first vote's option name is displayed.
        item.pollVotes?.let {
            if (it.isNotEmpty()) {
                pollLl.visible()
                pollName.text = "投票选择了“${it[0].optionName}”"
            } else {
                pollLl.gone()
            }
        }

        // A null attachment list counts as zero and hides the grid. A new adapter is built on
        // every bind so its click callback captures this item.
        if ((item.attachments?.size ?: 0) > 0) {
            nineGirdImageView.visibility = View.VISIBLE
            nineGirdImageView.adapter = object : NineGridImageViewAdapter<AttachmentModel>() {
                override fun generateImageView(context: Context?): ImageView {
                    val imageView = super.generateImageView(context)
                    return imageView
                }

                override fun onDisplayImage(context: Context?, imageView: ImageView?, t: AttachmentModel?) {
                    val url = if (t != null) t.url?.lfitW320Jpg() else null
                    ImageLoader.loadImage(imageView!!, url)
                }

                override fun onItemImageClick(context: Context?, imageView: ImageView?, index: Int, list: List<AttachmentModel>?) {
                    super.onItemImageClick(context, imageView, index, list)

                    // Every attachment is converted so the preview can page through all of them.
                    // For example, tapping the third of five images opens the preview at index 2
                    // with all five items.
                    val selectMediaList: MutableList<LocalMedia> = mutableListOf()
                    list?.forEach { model ->
                        selectMediaList.add(LocalMedia.parseHttpLocalMedia(model.url, model.type))
                    }

                    SensorsDataHelper.postImgClick(item.id!!)

                    // findFragment throws if the item view is not hosted inside a Fragment.
                    PictureSelector.create(itemView.findFragment<Fragment>())
                        .themeStyle(R.style.picture_default_style)
                        .isNotPreviewDownload(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(index, selectMediaList)
                }

                override fun onItemImageLongClick(context: Context?, imageView: ImageView?, index: Int, list: List<AttachmentModel>?): Boolean {
                    return super.onItemImageLongClick(context, imageView, index, list)
                }
            }
            nineGirdImageView.setImagesData(item.attachments)
        } else {
            nineGirdImageView.visibility = View.GONE
        }

        ImageLoader.loadImage(avatar, item.creator?.avatar)

        // The preview needs both a comment count other than zero and a non-empty list. A null
        // commentCount passes the first check, and the label then falls back to 0. For example, a
        // count of 12 with 3 loaded comments shows the first comment and a total of 12.
        if (item.commentCount != 0 && item.comments != null && item.comments!!.isNotEmpty()) {
            commentLl.visibility = View.VISIBLE
            comment.text = item.comments!![0].content
            commentMore.text = "共${item.commentCount ?: 0}条评论"
        } else {
            commentLl.visibility = View.GONE
        }

        // Handlers are replaced on every bind so a recycled view acts on its current item. A null
        // item id throws only when the view is clicked.
        commentLl.onClick { onActionClickListener?.onCommentClick(item.id!!) }
        commentCount.onClick { onActionClickListener?.onCommentClick(item.id!!) }
        share.onClick { shareClickListener?.onShareClick(nineGirdImageView) }
        avatar.onClick { item.creatorId?.let { KurilRouter.navigate(KurilPath.userHome(it)) } }
        moreIv.onClick {
            // A null creator id throws here when the view is clicked, even if a listener is set.
            onActionClickListener?.onActionClick(itemView, item.id!!, item.content, ReportActivity.TYPE_POST, item.creator?.id!!)
        }
    }

    fun setDetailActionClickListener(listener: OnDetailActionClickListener) {
        onActionClickListener = listener
    }

}

/*
 * Shows a paged list of FeedModel items in a RecyclerView, picking one of several row layouts from
 * each item's feedType, type, poll and topic fields. getItemViewType maps an item to a TYPE_
 * constant, onCreateViewHolder inflates the matching layout into a holder, and onBindViewHolder
 * fills that holder and stores the item in the row's tag. One shared click listener reads that tag
 * back to pass the item to the fragment listener and send click tracking events. The more button
 * on topic and post rows opens a bottom sheet whose share action builds a topic list link and
 * whose report action opens the report screen. Paging updates are diffed first by id, then by
 * model equality.
 */
package tech.evmeto.kuril.module.topic.list.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.google.gson.internal.LinkedTreeMap
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.report.ReportActivity
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.network.OptionModel
import tech.evmeto.kuril.network.PollModel
import tech.evmeto.kuril.utils.TrackEventManager
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.share.showShareDialog
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.kuril.utils.view.FeedImageView
import tech.evmeto.kuril.utils.view.FeedVoteView
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.SPUtils

/**
 * Items come from the PagedList given to the adapter by its caller; getItem returns null for
 * placeholders of pages not yet loaded, and each method below handles that null on its own.
 */
class FeedsListViewAdapter(private val mListenerTopic: OnTopicListFragmentListener) :
    PagedListAdapter<FeedModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * This one listener serves all rows, so it needs the row's tag to already hold its FeedModel;
     * onBindViewHolder sets the tag before attaching it.
     */
    private val mOnClickListener = View.OnClickListener { v ->
        val feedsModel = v.tag as FeedModel

        mListenerTopic.onFeedsItemClick(feedsModel)

        // The value stored under feed_patch_id is sent with every tracking event; when it is
        // absent an empty string is sent instead.
        val partId = SPUtils().getString("feed_patch_id") ?: ""
        // Topics are tracked by topicId and posts by id; any other feedType reaches only the
        // fragment listener and the auto-track helper.
        if (feedsModel.feedType == "topic") {
            TrackEventManager.trackTopicAsync(feedsModel.topicId ?: "", partId, "topic_click")
        } else if (feedsModel.feedType == "post") {
            TrackEventManager.trackPostAsync(feedsModel.id ?: "", partId, "post_click")
        }
        // The analytics auto-track helper is told about the click after the app's own events are
        // queued.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Inflates without attaching to parent, so parent only supplies layout params; an unknown
     * viewType falls back to the item_feed_other layout, as TYPE_OTHER does.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TOPIC -> TopicViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_feed_topic, parent, false)
            )
            TYPE_TOPIC_VOTE -> TopicVoteViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_feed_topic_vote, parent, false)
            )
            TYPE_POST_IMAGE_TEXT -> PostImageTextViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_feed_post_image_text, parent, false)
            )
            TYPE_POST_QUESTION -> PostQuestionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_feed_post_question, parent, false)
            )
            TYPE_OTHER -> OtherViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_feed_other, parent, false)
            )
            else -> OtherViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_feed_other, parent, false)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A placeholder with no item gets the empty other layout.
        val feed = getItem(position) ?: return TYPE_OTHER
        // Traced: a topic of type wenda with a poll gives TYPE_TOPIC_VOTE (5), without one
        // TYPE_POST_QUESTION (1); every other topic gives TYPE_TOPIC (0); a post under a wenda
        // topic gives 1, any other post gives TYPE_POST_IMAGE_TEXT (2); any other feedType gives
        // TYPE_OTHER (4).
        return when (feed.feedType) {
            "topic" -> when (feed.type) {
                "huati" -> TYPE_TOPIC
                "wenda" -> if (feed.poll == null) TYPE_POST_QUESTION else TYPE_TOPIC_VOTE
                else -> TYPE_TOPIC
            }
            "post" -> when (feed.topic?.type) {
                "huati" -> TYPE_POST_IMAGE_TEXT
                "wenda" -> TYPE_POST_QUESTION
                else -> TYPE_POST_IMAGE_TEXT
            }
            else -> TYPE_OTHER
        }
    }

    /**
     * Holders are recycled between items of the same view type, so most branches set visibility
     * together with content instead of relying on the layout's defaults.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A placeholder returns before the tag and listener are set, so tapping it cannot reach
        // the shared listener.
        val feed = getItem(position) ?: return
        // The tag must be written before the listener is attached, because mOnClickListener reads
        // the item from it.
        holder.itemView.tag = feed
        holder.itemView.setOnClickListener(mOnClickListener)
        // OtherViewHolder has no branch, so those rows receive only the tag and click listener.
        when (holder) {
            is TopicViewHolder -> {
                holder.feedTopicTitleTv.text = feed.title
                val attachments = feed.attachments
                // With no attachments the image grid is hidden; otherwise every attachment's url
                // is passed in order, with null entries passed as null.
                if (attachments.isNullOrEmpty()) {
                    holder.feedImageView.gone()
                } else {
                    holder.feedImageView.visible()
                    holder.feedImageView.setImage(attachments.map { it?.url })
                }

                // Only huati and wenda set the count text, and a null postCount shows as 0, so 12
                // posts under wenda reads 12个回答.
                if (!feed.type.isNullOrEmpty()) {
                    when (feed.type) {
                        "huati" -> holder.feedTopicCountTv.text = "${feed.postCount ?: 0}个帖子"
                        "wenda" -> holder.feedTopicCountTv.text = "${feed.postCount ?: 0}个回答"
                    }
                }
                // The lambda captures the feed of this bind, so the sheet acts on the item
                // currently shown in the row.
                holder.moreActionIv.onClick {
                    showBottomDialog(holder.itemView.context, holder.itemView, feed)
                }
            }
            is TopicVoteViewHolder -> {//title, postCount, attachments, poll
                holder.tvTitle.text = feed.title
                // Vote topics always label the count as posts, whatever their type.
                holder.tvCount.text = "${feed.postCount ?: 0}个帖子"
                val attachments = feed.attachments
                // Only the first attachment is loaded, with rounded corners.
                if (!attachments.isNullOrEmpty()) {
                    ImageLoader.loadCornerImage(holder.ivImage, attachments[0]?.url)
                }
                holder.ivMore.onClick {
                    showBottomDialog(holder.itemView.context, holder.itemView, feed)
                }

                val poll = feed.poll
                if (poll != null) {
                    //把poll序列化后，里边是LinkedTreeMap，所以拿不到FeedModel中定义的数据对象
                    poll as LinkedTreeMap<String, Any>
                    // Rebuilds a typed PollModel from the map by key; text fields use toString,
                    // and maxVoteOptionCount 3 arrives as 3.0, becomes "3.0", parses to 3.0 and
                    // truncates to 3.
                    val pollModel = PollModel(
                        id = poll["id"].toString(),
                        title = poll["title"].toString(),
                        topicId = poll["topicId"].toString(),
                        maxVoteOptionCount = poll["maxVoteOptionCount"].toString().toDouble()
                            .toInt(), //Gson将Int序列化为Double
                        options = (poll["options"] as ArrayList<LinkedTreeMap<String, Any>>).map {
                            // Each option map becomes an OptionModel, and a count stored as 7.0
                            // becomes 7.
                            OptionModel(
                                name = it["name"] as String,
                                count = (it["count"] as Double).toInt(), //Gson将Int序列化为Double
                                hasVoted = it["hasVoted"] as Boolean
                            )
                        }
                    )
                    holder.rvVotes.setData(pollModel)
                }
            }

            is PostImageTextViewHolder -> {
                // Image-text rows keep the action bar hidden; the question layout shows it.
                holder.postActionFl.gone()
                // The parent topic's title goes into postContentTv, which is hidden when the post
                // has no topic.
                val topicTitle = feed.topic?.title
                if (topicTitle != null) {
                    holder.postContentTv.visible()
                    holder.postContentTv.text = topicTitle
                } else {
                    holder.postContentTv.gone()
                }

                // Creator name and avatar are written only when a creator is present.
                feed.creator?.let {
                    holder.postCreatorNameTv.text = it.nickName
                    ImageLoader.loadImage(holder.postCreatorAvatarIv, it.avatar)
                }
                // The post body goes into postTitleTv, hidden when the body is null or empty.
                if (feed.content.isNullOrEmpty()) {
                    holder.postTitleTv.gone()
                } else {
                    holder.postTitleTv.visible()
                    holder.postTitleTv.text = feed.content
                }
                // Null like and comment counts display as 0.
                holder.postAgreeCountTv.text = (feed.likeCount ?: 0).toString()
                holder.postCommentCountTv.text = (feed.commentCount ?: 0).toString()

                val attachments = feed.attachments
                if (attachments.isNullOrEmpty()) {
                    holder.postImagesView.gone()
                } else {
                    // The grid is made visible only when the first attachment is non-null; later
                    // null entries go through as null urls.
                    if (attachments[0] != null) {
                        holder.postImagesView.visible()
                        holder.postImagesView.setImage(attachments.map { it?.url })
                    }
                }
                holder.moreIv.onClick {
                    showBottomDialog(holder.itemView.context, holder.itemView, feed)
                }
            }

            is PostQuestionViewHolder -> {
                // Question rows show the action bar; tvAction, its label, is set from the first
                // answer's poll below.
                holder.postActionFl.visible()
                val title = feed.title
                // Title fallback order: the feed's own title, then its topic's title, else the
                // view is hidden; a feed with an empty title under a topic titled X shows X.
                if (title.isNullOrEmpty()) {
                    val topicTitle = feed.topic?.title
                    if (topicTitle.isNullOrEmpty()) {
                        holder.postTitleTv.gone()
                    } else {
                        holder.postTitleTv.visible()
                        // The topic is non-null here because its title was found non-empty just
                        // above.
                        holder.postTitleTv.text = feed.topic!!.title
                    }
                } else {
                    holder.postTitleTv.visible()
                    holder.postTitleTv.text = title
                }
                holder.postAgreeCountTv.text = (feed.likeCount ?: 0).toString()
                // The shown count is commentCount, else postCount, else 0; a topic feed with
                // commentCount null and postCount 5 shows 5.
                var commentCount = feed.commentCount
                if (commentCount == null) {
                    commentCount = feed.postCount  //话题时赋值为话题下的帖子数量
                }
                holder.postCommentCountTv.text = (commentCount ?: 0).toString()
                holder.moreIv.onClick {
                    showBottomDialog(holder.itemView.context, holder.itemView, feed)
                }
                val posts = feed.posts
                // At most two answers from posts are previewed; entries after the second are not
                // shown.
                if (posts.isNullOrEmpty()) {
                    holder.llPost.gone()
                } else {
                    holder.llPost.visible()

                    holder.rlPost01.visible()
                    val post01 = posts[0]
                    // Row 01 is filled only when the first entry is non-null.
                    post01?.let {
                        ImageLoader.loadImage(holder.ivAvatar01, post01.creator?.avatar)
                        holder.tvNickname01.text = post01.creator?.nickName
                        holder.tvContent01.text = post01.content
                        // A non-empty poll list shows the first vote's optionName and sets the
                        // action label to 去投票; an empty list hides the vote line and sets it to
                        // 去回答.
                        if (post01.poll != null) {
                            if (!post01.poll.isEmpty()) {
                                //有投票结果
                                holder.llVote01.visible()
                                holder.tvVote01.text = "投票选择了" + post01.poll[0].optionName
                                holder.tvAction.text = "去投票"
                            } else {
                                holder.llVote01.gone()
                                holder.tvAction.text = "去回答"
                            }
                        } else {
                            holder.llVote01.gone()
                        }

                        // A null or empty attachment list hides the image frame; otherwise only
                        // the first attachment is loaded, with rounded corners.
                        if (post01.attachments != null) {
                            if (post01.attachments.isNullOrEmpty()) {
                                holder.flImage01.gone()
                            } else {
                                holder.flImage01.visible()
                                ImageLoader.loadCornerImage(
                                    holder.ivImage01, post01.attachments!![0]?.url
                                )
                            }
                        } else {
                            holder.flImage01.gone()
                        }
                    }

                    // The second preview row appears only when posts holds at least two entries.
                    if (posts.size > 1) {
                        holder.rlPost02.visible()
                        val post02 = posts[1]
                        post02?.let {
                            ImageLoader.loadImage(holder.ivAvatar02, post02.creator?.avatar)
                            holder.tvNickname02.text = post02.creator?.nickName
                            holder.tvContent02.text = post02.content

                            // Same vote rule as the first answer, except that tvAction is left as
                            // the first answer set it.
                            if (post02.poll != null) {
                                if (!post02.poll.isEmpty()) {
                                    holder.llVote02.visible()
                                    holder.tvVote02.text = "投票选择了" + post02.poll[0].optionName
                                } else {
                                    holder.llVote02.gone()
                                }
                            } else {
                                holder.llVote02.gone()
                            }

                            if (post02.attachments != null) {
                                if (post02.attachments.isNullOrEmpty()) {
                                    holder.flImage02.gone()
                                } else {
                                    holder.flImage02.visible()
                                    ImageLoader.loadCornerImage(
                                        holder.ivImage02, post02.attachments!![0]?.url
                                    )
                                }
                            } else {
                                holder.flImage02.gone()
                            }
                        }
                    } else {
                        holder.rlPost02.gone()
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh wrap-content bottom sheet from item_feed_post_action on each call; each of
     * its three actions dismisses it.
     */
    private fun showBottomDialog(context: Context, itemView: View, data: FeedModel) {
        val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
        val view = LayoutInflater.from(context).inflate(R.layout.item_feed_post_action, null, false)
        view.findViewById<View>(R.id.post_action_share).onClick {
            onShareClick(itemView, data)
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.post_action_report).onClick {
            // Report opens ReportActivity with TYPE_POST and the feed's id for any feed type; with
            // a null id nothing opens, but the sheet still closes.
            data.id?.let {
                ReportActivity.actionStart(
                    context, ReportActivity.TYPE_POST, it
                )
            }
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.post_action_cancel).onClick {
            dialog.dismiss()
        }
        // The custom view is set after its listeners are wired, then the corners are rounded and
        // the sheet is shown.
        dialog.customView(
            view = view, scrollable = false, noVerticalPadding = true,
            dialogWrapContent = true
        )
        dialog.cornerRadius(res = R.dimen.corner_radius)
        dialog.show()
    }

    fun onShareClick(itemView: View, data: FeedModel) {
        // The leading slash is removed, giving "pages-community/post/list". The topicId parameter
        // is then filled from a post's topicId or a topic's own id before the path goes to
        // KurilPath.shareUrl.
        var url = "/pages-community/post/list".removePrefix("/")
        // A post with topicId 42 passes 42 and a topic feed passes its own id; a post with a null
        // topicId passes an empty value.
        url = url.addQueryParameter(
            "topicId",
            if (data.feedType == "post") data.topicId ?: "" else data.id
        )
        // A null title is shared as an empty string.
        itemView.context.showShareDialog(
            data.title ?: "", KurilPath.shareUrl(url)
        )
    }

    /**
     * Views of item_feed_topic, looked up once per inflation and not on every bind.
     */
    inner class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val feedTopicTitleTv: TextView = view.findViewById(R.id.feed_topic_title_tv)
        val feedTopicCountTv: TextView = view.findViewById(R.id.feed_topic_count_tv)
        val moreActionIv: ImageView = view.findViewById(R.id.feed_topic_more_iv)
        val feedImageView: FeedImageView = view.findViewById(R.id.feed_topic_image_view)
    }

    /**
     * Views of item_feed_topic_vote; rvVotes is filled only when the feed carries a poll.
     */
    inner class TopicVoteViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.feed_topic_vote_title_tv)
        val ivImage: ImageView = view.findViewById(R.id.feed_topic_vote_image_iv)
        val ivMore: ImageView = view.findViewById(R.id.feed_topic_vote_more_iv)
        val tvCount: TextView = view.findViewById(R.id.feed_topic_vote_count_tv)
        val rvVotes: FeedVoteView = view.findViewById(R.id.feed_topic_vote_view)
    }

    /**
     * Looks up no views; rows of this type are bound with only the tag and click listener.
     */
    inner class OtherViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Views of item_feed_post_image_text; onBindViewHolder puts the topic title in postContentTv
     * and the post body in postTitleTv.
     */
    inner class PostImageTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val postTitleTv: TextView = view.findViewById(R.id.feed_post_title_tv)
        val postCreatorAvatarIv: CircleImageView = view.findViewById(R.id.feed_post_creator_avatar_iv)
        val postCreatorNameTv: TextView = view.findViewById(R.id.feed_post_creator_name_tv)
        val postCreatorFollowTv: TextView = view.findViewById(R.id.feed_post_follow_tv)
        val postImagesView: FeedImageView = view.findViewById(R.id.feed_post_image_view)

        val postContentTv: TextView = view.findViewById(R.id.feed_post_content_tv)
        val postAgreeCountTv: TextView = view.findViewById(R.id.feed_post_agree_tv)
        val postCommentCountTv: TextView = view.findViewById(R.id.feed_post_comment_tv)
        val moreIv: ImageView = view.findViewById(R.id.feed_post_more_iv)
        val postActionFl: FrameLayout = view.findViewById(R.id.feed_post_action_fl)
    }

    /**
     * Views for two answer previews, suffixed 01 and 02, which onBindViewHolder fills from
     * posts[0] and posts[1].
     */
    inner class PostQuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val postTitleTv: TextView = itemView.findViewById(R.id.feed_post_title_tv)
        val postAgreeCountTv: TextView = itemView.findViewById(R.id.feed_post_agree_tv)
        val postCommentCountTv: TextView = itemView.findViewById(R.id.feed_post_comment_tv)
        val moreIv: ImageView = itemView.findViewById(R.id.feed_post_more_iv)

        val llPost: LinearLayout = itemView.findViewById(R.id.feed_wenda_post_ll)

        val rlPost01: RelativeLayout = itemView.findViewById(R.id.feed_wenda_post_01_rl)
        val rlPost02: RelativeLayout = itemView.findViewById(R.id.feed_wenda_post_02_rl)

        val ivAvatar01: CircleImageView = itemView.findViewById(R.id.feed_wenda_post_01_avatar_iv)
        val ivAvatar02: CircleImageView = itemView.findViewById(R.id.feed_wenda_post_02_avatar_iv)
        val tvNickname01: TextView = itemView.findViewById(R.id.feed_wenda_post_01_nickname_tv)
        val tvNickname02: TextView = itemView.findViewById(R.id.feed_wenda_post_02_nickname_tv)
        val tvContent01: TextView = itemView.findViewById(R.id.feed_wenda_post_01_content_tv)
        val tvContent02: TextView = itemView.findViewById(R.id.feed_wenda_post_02_content_tv)
        val flImage01: FrameLayout = itemView.findViewById(R.id.feed_wenda_post_01_image_fl)
        val flImage02: FrameLayout = itemView.findViewById(R.id.feed_wenda_post_02_image_fl)
        val ivImage01: ImageView = itemView.findViewById(R.id.feed_wenda_post_01_image_iv)
        val ivImage02: ImageView = itemView.findViewById(R.id.feed_wenda_post_02_image_iv)
        val ivVideoPlay01: ImageView = itemView.findViewById(R.id.feed_wenda_post_01_video_play_iv)
        val ivVideoPlay02: ImageView = itemView.findViewById(R.id.feed_wenda_post_02_video_play_iv)

        val llVote01: LinearLayout = itemView.findViewById(R.id.feed_wenda_post_01_vote_ll)
        val llVote02: LinearLayout = itemView.findViewById(R.id.feed_wenda_post_02_vote_ll)

        val tvVote01: TextView = itemView.findViewById(R.id.feed_wenda_post_vote_01_tv)
        val tvVote02: TextView = itemView.findViewById(R.id.feed_wenda_post_vote_02_tv)

        val postActionFl: FrameLayout = itemView.findViewById(R.id.feed_post_action_fl)
        val tvAction: TextView = itemView.findViewById(R.id.feed_action_tv)
    }

    /**
     * getItemViewType returns these values and onCreateViewHolder compares them, so each must be
     * distinct.
     */
    companion object {
        const val TYPE_TOPIC = 0
        const val TYPE_POST_QUESTION = 1
        const val TYPE_POST_IMAGE_TEXT = 2

        const val TYPE_OTHER = 4
        const val TYPE_TOPIC_VOTE = 5

        private val DIFF_CALLBACK: DiffUtil.ItemCallback<FeedModel> =
            object : DiffUtil.ItemCallback<FeedModel>() {
                // The same id means the same row, which lets DiffUtil keep its position and
                // animate moves; two items that both have a null id also match.
                override fun areItemsTheSame(oldItem: FeedModel, newItem: FeedModel): Boolean {
                    return oldItem.id == newItem.id
                }

                // FeedModel.equals decides whether a row with the same id must be rebound.
                override fun areContentsTheSame(
                    oldItem: FeedModel, newItem: FeedModel
                ) = oldItem == newItem
            }
    }
}

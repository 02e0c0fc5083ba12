/*
 * Shows one user's activity entries from a paged list in a RecyclerView, giving each entry either
 * a topic row or a lottery row. getItemViewType picks the row kind from the entry's topic type,
 * and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder fills the
 * shared header through the common base holder, then branches on the concrete holder for content,
 * date and tap handling. The nickname and avatar given to the constructor go on every row, and a
 * tap navigates through KurilRouter. The DiffUtil callback lets the paging library match rows by
 * id when new pages arrive.
 */
package tech.evmeto.kuril.module.mine.homepage.moments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.ProfilePostsListModel
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.lfitW320Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils

class MomentsAdapter(val nickname: String, val avatar: String) : PagedListAdapter<ProfilePostsListModel.ProfilePostModel, RecyclerView.ViewHolder>(
    DIFF_CALLBACK
) {

    /**
     * Set from the non-null constructor arguments in init, so these are never null here and the
     * let blocks in onBindViewHolder always run.
     */
    private var userNickname: String? = ""
    private var userAvatar: String? = ""

    init {
        this.userNickname = nickname
        this.userAvatar = avatar
    }

    companion object {
        private const val TYPE_TOPIC = 0 //帖子
        private const val TYPE_LOTTERY = 1 //抽奖


        /**
         * Two entries count as the same row when their ids match. Their contents count as equal
         * when the models are equal under ==, which is the model's equals.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProfilePostsListModel.ProfilePostModel>() {
            override fun areItemsTheSame(
                oldItem: ProfilePostsListModel.ProfilePostModel,
                newItem: ProfilePostsListModel.ProfilePostModel
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: ProfilePostsListModel.ProfilePostModel,
                newItem: ProfilePostsListModel.ProfilePostModel
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * viewType comes from getItemViewType, and any value other than TYPE_LOTTERY gets the topic
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return if (viewType == TYPE_LOTTERY) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_homepage_moments_lottery, parent, false)
            LotteryViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_homepage_moments_topic, parent, false)
            TopicViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = getItem(position)!!
        // This cast holds because onCreateViewHolder only creates TopicViewHolder or
        // LotteryViewHolder, and both extend BaseMonentViewHolder.
        val baseHolder = holder as BaseMonentViewHolder

        userNickname?.let {
            baseHolder.tvNickname.text = it
        }
        userAvatar?.let {
            ImageLoader.loadImage(baseHolder.ivAvatar, it)
        }
        baseHolder.tvTitle.text = model.topic?.title
        // Action codes: 0 created a topic, 10 participated, 11 agreed
        val action = when (model.action) {
            ProfilePostsListModel.ProfilePostModel.ACTION_TOPIC_CREATE -> {
                holder.itemView.context.getString(R.string.create)
            }
            ProfilePostsListModel.ProfilePostModel.ACTION_POST_CREATE -> {
                holder.itemView.context.getString(R.string.participate)
            }
            ProfilePostsListModel.ProfilePostModel.ACTION_APPROVE -> {
                holder.itemView.context.getString(R.string.agree)
            }
            else -> "参与"
        }

        when (holder) {
            is TopicViewHolder -> {
                //展示内容
                if (model.action == ProfilePostsListModel.ProfilePostModel.ACTION_TOPIC_CREATE) {
                    holder.tvContent.text = model.topic?.content
                    holder.tvCount.text =
                        StringBuilder().append(model.topic?.postCount ?: "0").append(" 帖子").toString()
                } else {
                    holder.tvContent.text = model.post?.summary
                    holder.tvCount.text = StringBuilder().append(model.post?.commentCount ?: "0")
                        .append(" ")
                        .append(holder.itemView.context.getString(R.string.comment))
                        .toString()
                }
                // Views are recycled, so the cover is hidden first and shown only when the post's
                // first attachment has a non-empty url. If attachments is null, it stays hidden.
                baseHolder.ivCover.gone()
                model.post?.attachments?.let { attachments ->
                    if (attachments.isNotEmpty() && attachments[0].url.isNotEmpty()) {
                        baseHolder.ivCover.visible()
                        ImageLoader.loadCornerImage(baseHolder.ivCover, attachments[0].url.lfitW320Jpg())
                    } else {
                        baseHolder.ivCover.gone()
                    }
                }
                // createdAt is parsed with an ISO-style pattern that treats the trailing Z as a
                // literal character, and then formatted as a social-style relative time.
                model.createdAt?.apply {
                    holder.tvDate.text = TimeUtils.getSocialTime(this, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                }
                baseHolder.tvAction.text =
                    String.format(holder.itemView.context.getString(R.string.homepage_action), action)
                // Navigation happens only when both topicId and the topic's type are present. The
                // query string carries topicId, type, a fixed source label and postId, which is an
                // empty string when there is no post id.
                holder.itemView.onClick {
                    val topic = model.topic
                    if (model.topicId != null) {
                        if (topic?.type != null) {
                            KurilRouter.navigate(
                                ("/pages-community/post/list".addQueryParameter(
                                    "topicId",
                                    model.topicId!!
                                )).addQueryParameter(
                                    "type",
                                    model.topic!!.type!!
                                )
                                    .addQueryParameter(
                                        "source",
                                        "个人主页动态"
                                    ).addQueryParameter("postId", model.postId ?: "")
                            )
                        }
                    }
                }

            }
            is LotteryViewHolder -> {
                // Unlike topic rows, lottery rows take the cover from the topic's first attachment
                // instead of the post's.
                baseHolder.ivCover.gone()
                model?.topic?.let {
                    it.attachments?.let { attachments ->
                        if (attachments.isNotEmpty() && attachments[0].url.isNotEmpty()) {
                            baseHolder.ivCover.visible()
                            ImageLoader.loadCornerImage(baseHolder.ivCover, attachments[0].url.lfitW320Jpg())
                        } else {
                            baseHolder.ivCover.gone()
                        }
                    }
                }
                // closedAt is parsed twice: once to show the draw time as month-day and
                // hour:minute, and once to compare with the current time. For example, a closedAt
                // one hour ahead gives the lottery label with shape_lottery. A closedAt in the
                // past gives lottery_end with shape_lottery_end.
                model?.topic?.closedAt?.let {
                    holder.tvDate.setText(
                        TimeUtils.millis2String(
                            TimeUtils.string2Millis(
                                it,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                            ), "MM月dd日 HH:mm"
                        ) + "开奖"
                    )
                    if (TimeUtils.string2Millis(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") > System.currentTimeMillis()) {
                        holder.tvState.text = holder.itemView.context.getString(R.string.lottery)
                        holder.tvState.setBackgroundResource(R.drawable.shape_lottery)
                    } else {
                        holder.tvState.text = holder.itemView.context.getString(R.string.lottery_end)
                        holder.tvState.setBackgroundResource(R.drawable.shape_lottery_end)
                    }
                }
                baseHolder.tvAction.text =
                    String.format(holder.itemView.context.getString(R.string.homepage_lottery), action)
                // A tap opens the lottery detail page for this entry's topicId.
                holder.itemView.onClick {
                    KurilRouter.navigate(
                        KurilPath.lotteryDetail(model.topicId!!)
                    )
                }
            }
        }
    }

    /**
     * For example, an entry whose topic type is "lottery" returns 1. A null item, a null topic or
     * any other type returns 0.
     */
    override fun getItemViewType(position: Int): Int {
        val model = getItem(position)
        return if (model?.topic?.type == "lottery") TYPE_LOTTERY else TYPE_TOPIC
    }

    /**
     * Both item layouts must define these ids, because the shared header and cover are bound
     * through this class whatever the row kind.
     */
    open inner class BaseMonentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar = view.findViewById<ImageView>(R.id.avatar_iv)
        val tvNickname: TextView = view.findViewById<TextView>(R.id.nickname)
        val tvTitle: TextView = view.findViewById(R.id.topic_name)
        val ivCover: ImageView = view.findViewById(R.id.moments_cover)
        val tvAction: TextView = view.findViewById(R.id.tv_action)
    }

    /**
     * The topic row adds a content text, a count text and a date on top of the shared fields.
     */
    inner class TopicViewHolder(val view: View) : BaseMonentViewHolder(view) {
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val tvCount: TextView = view.findViewById(R.id.topic_count_tv)
        val tvDate: TextView = view.findViewById(R.id.tv_date)
    }

    /**
     * The lottery row has no content or count. Instead it shows the draw date and a state label
     * whose text and background change depending on whether closedAt has passed.
     */
    inner class LotteryViewHolder(val view: View) : BaseMonentViewHolder(view) {
        val tvDate: TextView = view.findViewById(R.id.tv_date)
        val tvState: TextView = view.findViewById(R.id.tv_lottery_state)
    }
}

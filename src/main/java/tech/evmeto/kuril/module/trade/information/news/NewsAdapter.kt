/*
 * Shows a paged list of news posts under a single header row that holds a two-tab switcher.
 * Adapter position 0 is always the header, so news rows read `getItem(position - 1)`,
 * `getItemCount` adds one, and every registered data observer is wrapped in
 * `AdapterDataObserverProxy` with the same count of one. The header tab choice is stored in
 * `tabName`, and `trackEvent` sends it along with every analytics event raised from a row. Follow
 * toggles and tab changes go to the host through `OnNewsClickListener`; links, topics and row taps
 * open pages through `KurilRouter`.
 */
package tech.evmeto.kuril.module.trade.information.news

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.tab.CommonTabLayout
import com.aries.ui.view.tab.listener.CustomTabEntity
import com.aries.ui.view.tab.listener.OnTabSelectListener
import com.luck.picture.lib.tools.ScreenUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.NewsLabel
import tech.evmeto.kuril.network.NewsListModel
import tech.evmeto.kuril.utils.data.TabEntity
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.utils.TimeUtils

import tech.evmeto.libs.recyclerview.AdapterDataObserverProxy

class NewsAdapter : PagedListAdapter<NewsListModel.Item, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        const val TYPE_CALENDAR = 0
        const val TYPE_NEWS = 1
        /**
         * Both checks compare the items' string forms. Two items with equal `toString()` output
         * count as the same row with unchanged content.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<NewsListModel.Item>() {
            override fun areItemsTheSame(
                    oldItem: NewsListModel.Item, newItem: NewsListModel.Item): Boolean {
                return oldItem.toString() == newItem.toString()
            }

            override fun areContentsTheSame(
                    oldItem: NewsListModel.Item, newItem: NewsListModel.Item): Boolean {
                return oldItem.toString() == newItem.toString()
            }
        }
    }

    var onNewsClickListener: OnNewsClickListener? = null
    /**
     * Starts as "follow" to match tab 0, which the header selects first. It is only read by
     * `trackEvent` as the analytics tab value.
     */
    var tabName: String = "follow"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_CALENDAR) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_infomation_header, parent, false)
            CalendarViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
            NewsViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NewsViewHolder) {
            // position 0 is the calendar header
            val item = getItem(position - 1) ?: return
            holder.tvTopicTitle.text = item.topic?.title

            val content = item.post?.content
            // `length` ends as the index where the link suffix starts. A 45-character post is cut
            // to 30 and `length` becomes 30; a 12-character post stays whole and `length` stays
            // 12.
            var length = content?.length ?: 0
            val sbContent = StringBuilder()
            if (length > 30) {
                sbContent.append(item.post?.content?.substring(0, 30))
                length = 30
            } else {
                sbContent.append(item.post?.content)
            }
            if (item.post?.meta?.link?.type == "link") {
                // The suffix is five characters: a space, then four characters of text. The spans
                // below depend on that count.
                sbContent.append(" 查看原文")
                val span = SpannableString(sbContent.toString())
                // Puts the link icon over the space at `[length, length+1)`. With `length` 30, the
                // icon covers index 30.
                span.setSpan(object : DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                    override fun getDrawable(): Drawable {
                        val drawable = holder.itemView.resources.getDrawable(R.drawable.ic_link)
                        val arrowSize = ScreenUtils.dip2px(holder.itemView.context, 12f)
                        drawable.setBounds(0, 0, arrowSize, arrowSize);
                        return drawable
                    }
                }, length, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Colours the four text characters at `[length+1, length+5)`, which is 31..34 when
                // `length` is 30.
                span.setSpan(ForegroundColorSpan(holder.itemView.resources.getColor(R.color.colorPrimary)), length + 1, length + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The clickable range `[length, length+5)` covers the icon and the text together.
                // A tap opens the post link in the web view, or an empty URL when the link has no
                // value.
                span.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val url = item.post?.meta?.link?.value ?: ""
                        KurilRouter.navigate(KurilPath.commonWebView(url))

                        trackEvent(item, "post")
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }
                }, length, length + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvContent.text = span
                // Taps on the content outside the link span open the topic's post list, the same
                // as a row tap.
                holder.tvContent.onClick {
                    val topicId = item.topic?.topicId ?: ""
                    KurilRouter.navigate("/pages-community/post/list"
                            .addQueryParameter("topicId", topicId)
                            .addQueryParameter("source", "information"))

                    trackEvent(item, "topic")
                }
                // Without a movement method, the `ClickableSpan` above would never receive taps.
                holder.tvContent.movementMethod = LinkMovementMethod()
            } else {
                // Holders are recycled, so this branch undoes the link branch: it drops the
                // listener and movement method and shows the full content.
                holder.tvContent.maxLines = 3
                holder.tvContent.text = item.post?.content
                holder.tvContent.setOnClickListener(null)
                holder.tvContent.movementMethod = null
                // setOnClickListener makes the text clickable; taps go on to the row again.
                holder.tvContent.isClickable = false
            }

            // Cleared first so a recycled holder shows no stale date when `updatedAt` is missing
            // or not a number. The value is read as epoch milliseconds.
            holder.tvDate.text = ""
            item.post?.updatedAt?.toLongOrNull()?.let {
                val updateTime = TimeUtils.millis2String(it)
                holder.tvDate.text = TimeUtils.getSocialTime(updateTime, "yyyy-MM-dd HH:mm:ss")
            }
            if (item.topic?.isFollowed == true) {
                holder.tvFollow.isSelected = true
                holder.tvFollow.text = "已关注"
                holder.tvFollow.setTextColor(holder.itemView.resources.getColor(R.color.textPrimary60))
            } else {
                holder.tvFollow.isSelected = false
                holder.tvFollow.text = "关注"
                holder.tvFollow.setTextColor(holder.itemView.resources.getColor(R.color.colorPrimary))
            }

            // A null or empty label list hides the strip. Otherwise a new label adapter and
            // horizontal layout manager are built on each bind.
            item.labels?.let {
                if (it.isNotEmpty()) {
                    holder.rvLabelSpu.visible()
                    val adapter = NewsLabelSpuAdapter(it)
                    adapter.onNewsLabelClickListener = object : NewsLabelSpuAdapter.OnNewsLabelClickListener {
                        override fun onClick(label: NewsLabel) {
                            if (label.relatedType == "spu") {
                                trackEvent(item, "spu", spuId = label.relatedId)
                            } else if (label.relatedType == "category") {
                                // Passed by position, so `relatedId` lands in `categoryId`. The
                                // spu branch above passes it by name as `spuId`.
                                trackEvent(item, "category", label.relatedId)
                            }
                        }
                    }
                    holder.rvLabelSpu.layoutManager = LinearLayoutManager(holder.itemView.context,
                            LinearLayoutManager.HORIZONTAL, false)
                    holder.rvLabelSpu.adapter = adapter
                } else {
                    holder.rvLabelSpu.gone()
                }
            } ?: kotlin.run {
                holder.rvLabelSpu.gone()
            }

            // Flips the view and also writes `isFollowed` on the item itself, so a later rebind of
            // this item shows the new state without a reload. The host gets the topic id, or ""
            // when the topic is missing. Only following sends an analytics event; unfollowing does
            // not.
            holder.tvFollow.onClick {
                if (holder.tvFollow.isSelected) {
                    holder.tvFollow.isSelected = false
                    item.topic?.isFollowed = false
                    holder.tvFollow.text = "关注"
                    holder.tvFollow.setTextColor(holder.itemView.resources.getColor(R.color.colorPrimary))
                    onNewsClickListener?.onFollowClick(item.topic?.topicId ?: "", false)
                } else {
                    holder.tvFollow.isSelected = true
                    item.topic?.isFollowed = true
                    holder.tvFollow.text = "已关注"
                    holder.tvFollow.setTextColor(holder.itemView.resources.getColor(R.color.textPrimary60))
                    onNewsClickListener?.onFollowClick(item.topic?.topicId ?: "", true)

                    trackEvent(item, "follow")
                }
            }
            // A tap anywhere else on the row opens the topic's post list with source
            // "information".
            holder.itemView.onClick {
                val topicId = item.topic?.topicId ?: ""
                KurilRouter.navigate("/pages-community/post/list"
                        .addQueryParameter("topicId", topicId)
                        .addQueryParameter("source", "information"))

                trackEvent(item, "topic")
            }
        } else if (holder is CalendarViewHolder) {
            // Tab data is set again on every header bind. Tab 0 is the follow tab and tab 1 is the
            // all tab.
            val arrayListOf = arrayListOf<CustomTabEntity>(
                    TabEntity("关注"), TabEntity("全部")
            )
            holder.tabLayout.setTabData(arrayListOf)
            holder.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    // The host receives "follow" or an empty string, while `tabName` becomes
                    // "follow" or "all". The two values differ for the second tab.
                    onNewsClickListener?.onTabClick(if (position == 0) "follow" else "")

                    tabName = if (position == 0) "follow" else "all"
                }
            })
        }
    }

    /**
     * Builds the post title from the first ten characters of the content. A 25-character post
     * sends characters 0..9, and a missing post sends an empty id and title.
     */
    private fun trackEvent(item: NewsListModel.Item, type: String, categoryId: String? = null, spuId: String? = null) {
        val postId = item.post?.postId ?: ""
        val length = item.post?.content?.length ?: 0
        val title = if (length > 10) {
            item.post?.content?.substring(0, 10) ?: ""
        } else {
            item.post?.content ?: ""
        }
        SensorsDataHelper.newsV2PostClick(postId, title, tabName, type,
                categoryId, spuId)
    }

    override fun getItemCount(): Int {
        // The extra one is the header, so even an empty paged list shows one row.
        return super.getItemCount() + 1
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // The wrapper receives the header count of one, matching the offset used in `getItemCount`
        // and `onBindViewHolder`.
        super.registerAdapterDataObserver(AdapterDataObserverProxy(observer, 1))
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header; `onCreateViewHolder` treats every other type as a news
        // row.
        return if (position == 0)
            TYPE_CALENDAR
        else
            TYPE_NEWS
    }

    inner class CalendarViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tabLayout: CommonTabLayout = view.findViewById(R.id.news_calendar_tab_layout)
    }

    inner class NewsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTopicTitle: TextView = view.findViewById(R.id.news_topic_title_tv)
        val tvDate: TextView = view.findViewById(R.id.news_date_tv)
        val tvContent: TextView = view.findViewById(R.id.news_content_tv)
        val rvLabelSpu: RecyclerView = view.findViewById(R.id.news_label_list_rv)
        val tvFollow: TextView = view.findViewById(R.id.news_follow_tv)
    }

    /**
     * Implemented by the host. `onFollowClick` reports a toggle with the topic id and the new
     * state. `onTabClick` reports the chosen tab as "follow" or an empty string.
     */
    interface OnNewsClickListener {
        fun onFollowClick(id: String, isFollow: Boolean)
        fun onTabClick(tabType: String)
    }
}

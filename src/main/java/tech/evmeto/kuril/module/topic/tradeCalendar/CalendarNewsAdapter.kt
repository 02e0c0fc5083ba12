/*
 * Binds a paged list of calendar event rows into cards. Each card shows a cover, a tag logo and
 * name, the price, a wish count and the release time, plus a reminder toggle for events not yet
 * released. PagedListAdapter supplies rows through getItem, DIFF_CALLBACK decides which rows
 * changed, and onBindViewHolder fills the holder's cached views. Tapping a card opens the spu or
 * category detail page and logs an analytics event. Tapping the reminder area flips the row's
 * subscribed flag in place and reports it through onActionClickListener.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_calendar_news.view.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.CalendarEventsListModel
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils

class CalendarNewsAdapter : PagedListAdapter<CalendarEventsListModel.Row, CalendarNewsAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * If this is left null, reminder taps still update the card and the row, but nothing outside
     * the adapter hears about them.
     */
    var onActionClickListener: OnActionClickListener? = null

    /**
     * Keeps references to the item layout's views so that each bind reuses them.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivCover = view.calendar_news_cover_iv
        val tvTitle = view.calendar_news_title_tv
        val tvContent = view.calendar_news_content_tv
        val tvPrice = view.calendar_news_price_tv
        val tvWishCount = view.calendar_news_wish_count_tv
        val tvStatus = view.calendar_news_status_tv
        val ivSpuCover = view.calendar_news_spu_iv
        val tvSpuName = view.calendar_news_spu_name_tv
        val tvDate = view.calendar_news_date_tv
        val flAction = view.calendar_news_action_fl
        val tvAction = view.calendar_news_action_tv
    }

    companion object {
        /**
         * Rows match by id. A matched row is rebound only when its title differs, so a new list
         * that changes only fields such as subscribed or price does not trigger a rebind.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CalendarEventsListModel.Row>() {
            override fun areItemsTheSame(oldItem: CalendarEventsListModel.Row, newItem: CalendarEventsListModel.Row): Boolean {
                return oldItem.id == newItem.id
            }
            override fun areContentsTheSame(oldItem: CalendarEventsListModel.Row, newItem: CalendarEventsListModel.Row): Boolean {
                return oldItem.title == newItem.title
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarNewsAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_news, parent, false))
    }

    override fun onBindViewHolder(holder: CalendarNewsAdapter.ViewHolder, position: Int) {
        // A null item leaves the holder's views as they were, so they keep whatever the holder
        // showed last.
        getItem(position)?.let { item ->
            val spu = item.spu
            val category = item.category

            // The spu cover takes priority over the category cover. For example, an spu with an
            // empty cover and a category with cover "x" gives "x". If neither has a cover, the
            // empty string is passed to the loader unchanged.
            val cover = when {
                spu != null && !TextUtils.isEmpty(spu.cover) -> {
                    spu.cover ?: ""
                }
                category != null && !TextUtils.isEmpty(category.cover) -> {
                    category.cover ?: ""
                }
                else -> {
                    ""
                }
            }
            ImageLoader.loadImage(holder.ivCover, cover)

            // Uses the same priority for the tag: first the spu's main tag, then the category's.
            // The name comes only from the source whose logo is non-empty, so a tag that has a
            // name but no logo shows neither.
            var spuCover = ""
            var spuName = ""
            if (spu != null && !TextUtils.isEmpty(spu.mainTag?.images?.logo)) {
                spuCover = spu.mainTag?.images?.logo ?: ""
                spuName = spu.mainTag?.name ?: ""
            } else if (category != null && !TextUtils.isEmpty(category.mainTag?.images?.logo)) {
                spuCover = category.mainTag?.images?.logo ?: ""
                spuName = category.mainTag?.name ?: ""
            }
            if (spuCover.isNotEmpty()) {
                holder.ivSpuCover.visible()
                ImageLoader.loadCornerImage(holder.ivSpuCover, spuCover)
            } else {
                holder.ivSpuCover.gone()
            }
            if (spuName.isNotEmpty()) {
                holder.tvSpuName.visible()
                holder.tvSpuName.text = spuName
            } else {
                holder.tvSpuName.gone()
            }
            holder.tvTitle.text = item.title
            val date = item.date
            val time = item.time
            holder.tvDate.text = "发售时间：$date $time"
            holder.tvContent.text = item.description.toString()

            // The price is shown only when the spu exists and its price is non-null. An empty
            // price string still makes the view visible.
            if (spu != null && spu.price != null) {
                holder.tvPrice.visible()
                holder.tvPrice.text = spu.price
            } else {
                holder.tvPrice.gone()
            }
            // A missing spu or wish count displays as 0.
            holder.tvWishCount.text = (spu?.wishCount?:0).toString() + "人想要"

            // The date and time are joined with a space and must match the pattern. A time
            // strictly earlier than now counts as released and hides the reminder; otherwise the
            // toggle is shown. The check runs only at bind time, so a card on screen does not
            // switch when the moment passes until it is rebound.
            val dateTime = item.date + " " + item.time
            val currentTimeMillis = System.currentTimeMillis()
            if (TimeUtils.string2Millis(dateTime, "yyyy-MM-dd HH:mm:ss") < currentTimeMillis) {
                holder.tvStatus.visible()
                holder.flAction.gone()
                holder.tvStatus.text = "已发售"
                holder.tvStatus.setTextColor(holder.itemView.context.resources.getColor(R.color.textPrimary60))
            } else {
                holder.tvStatus.gone()
                holder.flAction.visible()
                // Both branches set text, icon, color and selection, because recycled holders
                // would otherwise keep the previous row's look.
                if (item.subscribed) {
                    holder.tvAction.text = "已提醒"
                    holder.tvAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calendar_news_subscribed, 0, 0, 0)
                    holder.tvAction.setTextColor(holder.itemView.context.resources.getColor(R.color.textPrimary60))
                    holder.flAction.isSelected = true
                } else {
                    holder.tvAction.text = "开售提醒我"
                    holder.tvAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calendar_news_subscribe, 0, 0, 0)
                    holder.tvAction.setTextColor(holder.itemView.context.resources.getColor(R.color.colorPrimary))
                    holder.flAction.isSelected = false
                }
            }

            // The click handler is reassigned on every bind so that it captures the current item.
            // The spu takes precedence over the category, and the tap does nothing when both are
            // null.
            holder.itemView.onClick {
                if (item.spu != null) {
                    val spuId = item.spu?.spuId ?: ""
                    val spuName = item.spu?.name ?: ""
                    KurilRouter.navigate(KurilPath.spuDetail(spuId))
                    SensorsDataHelper.calendarNewsSpuDetailClick(
                            spuId,
                            spuName,
                            false
                    )
                } else if (item.category != null) {
                    val categoryId = item.category?.categoryId ?: ""
                    val categoryName = item.category?.name ?: ""
                    KurilRouter.navigate(KurilPath.tagDetail(categoryId, "category"))
                    SensorsDataHelper.calendarNewsCategoryDetailClick(
                            categoryId,
                            categoryName
                    )
                }
            }

            // The shown label decides which way the reminder toggles
            holder.flAction.onClick {
                // The listener's second argument is the state before the tap: true when a reminder
                // is turned off, false when it is turned on. The item is mutated in place so that
                // a later rebind of this row shows the new state.
                if (holder.tvAction.text == "已提醒") {
                    holder.tvAction.text = "开售提醒我"
                    holder.tvAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calendar_news_subscribe, 0, 0, 0)
                    holder.tvAction.setTextColor(holder.itemView.context.resources.getColor(
                            R.color.colorPrimary))
                    holder.flAction.isSelected = false
                    item.subscribed = false
                    onActionClickListener?.onClick(item.id ?: "", true)
                } else if (holder.tvAction.text == "开售提醒我") {
                    holder.tvAction.text = "已提醒"
                    holder.tvAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calendar_news_subscribed, 0, 0, 0)
                    holder.tvAction.setTextColor(holder.itemView.context.resources.getColor(
                            R.color.textPrimary60))
                    item.subscribed = true
                    holder.flAction.isSelected = true
                    onActionClickListener?.onClick(item.id ?: "", false)
                }
            }
        }
    }

    /**
     * Receives the row id, or an empty string when the id is null, together with the subscription
     * state as it was before the tap.
     */
    interface OnActionClickListener {
        fun onClick(id: String, subscribed: Boolean)
    }
}

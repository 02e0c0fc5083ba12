/*
 * Shows calendar event rows in a header strip that always has three slots. Each slot shows a
 * cover, a title and the event's date and time, and the last slot shows a mask over its cover in
 * place of the text. Every slot opens the same calendar page and sends the same tracking event
 * when tapped, whichever event it shows. Because the slot count does not depend on the list, a
 * non-empty list needs at least three rows so that positions 0 to 2 can be read.
 */
package tech.evmeto.kuril.module.trade.information

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.CalendarEventsListModel
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

class InformationHeaderAdapter(val list: List<CalendarEventsListModel.Row?>) : RecyclerView.Adapter<InformationHeaderAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_infomation_header_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With an empty list nothing is bound: the mask state and click handler stay as they were
        // when the view was inflated or recycled.
        if (list.isEmpty()) return
        val event = list[position]
        // A null row leaves cover, title and date untouched, but the mask state and click handler
        // below are still set.
        if (event != null) {
            val spu = event.spu
            val category = event.category
            // Picks the SPU cover first, then the category cover, then an empty string. For
            // example, an empty SPU cover with category cover "c.jpg" gives "c.jpg".
            val cover = if (spu != null && !TextUtils.isEmpty(spu.cover)) {
                spu.cover ?: ""
            } else if (category != null && !TextUtils.isEmpty(category.cover)) {
                category.cover ?: ""
            } else ""
            ImageLoader.loadImage(holder.ivCover, cover)
            holder.tvTitle.text = event.title
            val date = event.date
            val time = event.time
            // If date or time is null, the string template writes the word null into the text.
            holder.tvDate.text = "$date $time"
        }
        // The last slot shows the mask instead of the event's title and date
        if (position == (itemCount - 1)) {
            holder.flMask.visible()
            holder.tvTitle.gone()
            holder.tvDate.gone()
        } else {
            holder.flMask.gone()
            holder.tvTitle.visible()
            holder.tvDate.visible()
        }
        holder.itemView.onClick {
            KurilRouter.navigate("/pages-community/calendar/index")
            SensorsDataHelper.calendarNewsFromInformationScene("information_click_calendar.calendar_more")
        }
    }

    /**
     * The count stays at three whatever the size of list.
     */
    override fun getItemCount(): Int = 3

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivCover = view.findViewById<ImageView>(R.id.information_header_item_cover_iv)
        val tvTitle = view.findViewById<TextView>(R.id.information_header_item_name_tv)
        val tvDate = view.findViewById<TextView>(R.id.information_header_item_date_tv)
        val flMask = view.findViewById<FrameLayout>(R.id.information_header_item_mask_fl)
    }
}

/*
 * Displays a paged list of auction bid records in a RecyclerView and can cap how many rows are
 * shown. Records arrive as PagedLists through submitList, DIFF_CALLBACK matches old and new
 * records by user_id, onCreateViewHolder inflates one row layout whose child views the ViewHolder
 * looks up once, and onBindViewHolder fills them from getItem. The status label depends only on
 * the row position, so row 0 always gets a different label and selected state from every other
 * row.
 */
package tech.evmeto.kuril.module.trade.auction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.AuctionRecordListModel
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * maxCount limits how many rows are reported to the RecyclerView; null, zero or a negative value
 * shows every loaded record.
 */
class AuctionRecordAdapter(val maxCount: Int? = null) :
    PagedListAdapter<AuctionRecordListModel.Data.Item, AuctionRecordAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<AuctionRecordListModel.Data.Item>() {
                override fun areItemsTheSame(
                    oldItem: AuctionRecordListModel.Data.Item,
                    newItem: AuctionRecordListModel.Data.Item
                ) = oldItem.user_id == newItem.user_id

                override fun areContentsTheSame(
                    oldItem: AuctionRecordListModel.Data.Item,
                    newItem: AuctionRecordListModel.Data.Item
                ) = oldItem.user_id == newItem.user_id
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_auction_record, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The status is set before the null check on getItem, so a row whose item is not yet
        // loaded still gets its label, and only row 0 is marked selected.
        if (position == 0) {
            holder.tvStatus.text = "领先"
            holder.tvStatus.isSelected = true
        } else {
            holder.tvStatus.isSelected = false
            holder.tvStatus.text = "出局"
        }
        // getItem returns null for a paging placeholder that has not loaded yet, and then only the
        // status above is bound. Masking example: "abcd" becomes "*****d", "a" becomes "*****a",
        // and an empty nickname becomes "*****" because the range end is clamped at 0.
        getItem(position)?.let {
            ImageLoader.loadImage(holder.ivAvatar, it.avatar)
            // Mask all but the last character of the nickname
            holder.tvName.text = it.nickname?.let { nickname ->
                nickname.replaceRange(0, maxOf(nickname.length - 1, 0), "*****").toString()
            }
            holder.tvPrice.text = "¥${it.price}"
            holder.tvTime.text = it.bid_time?.toString()
        }
    }

    // Caps the number of shown records when a positive maxCount is set
    override fun getItemCount(): Int {
        // With maxCount 3 and 10 loaded items this returns 3; with maxCount 20 and 10 items it
        // returns 10, because the cap never raises the count.
        return if (maxCount != null && maxCount > 0 && maxCount < super.getItemCount()) {
            maxCount
        } else {
            super.getItemCount()
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar = view.findViewById<CircleImageView>(R.id.auction_record_avatar_iv)
        val tvName = view.findViewById<TextView>(R.id.auction_record_nickname_tv)
        val tvTime = view.findViewById<TextView>(R.id.auction_record_time_tv)
        val tvPrice = view.findViewById<TextView>(R.id.auction_record_price_tv)
        val tvStatus = view.findViewById<RadiusTextView>(R.id.auction_record_status_tv)
    }
}

/*
 * Binds paged auction items into one of two card layouts, showing cover, name, type, price, bid
 * count, seller, and either a status icon or a live countdown. Each bind starts a one-second
 * CountDownTimer and stores it in a map keyed by the holder's name view hash, first cancelling the
 * timer that holder already had, so a recycled card keeps only its newest timer. A tag on the
 * countdown view holds the duration bound last, and ticks whose duration no longer matches it are
 * ignored. getItemCount can cap the list, and cancelAllTimers stops every stored timer.
 */
package tech.evmeto.kuril.module.trade.auction

import android.os.CountDownTimer
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.valueIterator
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.AuctionsListModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils

/**
 * maxCount caps the number of rows shown, and isBig chooses the large card layout for every row.
 */
class AuctionAdapter(
        val maxCount: Int? = null,
        val isBig: Boolean = false,
        val isMine: Boolean = false,
        val showTimer: Boolean = false
) : PagedListAdapter<AuctionsListModel.Data.Item, AuctionAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Keyed by the hashCode of a holder's tvName, so each holder has at most one entry, which
     * every rebind replaces.
     */
    private val countDownMap = SparseArray<CountDownTimer>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (isBig) {
            val _view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_auction_large, parent, false)
            ViewHolder(_view)
        } else {
            val _view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_auction, parent, false)
            ViewHolder(_view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The paged list returns null for items not loaded yet, and the holder then keeps whatever
        // it showed before.
        val _item = getItem(position) ?: return
        ImageLoader.loadImage(holder.ivImage, _item.cover, widthRatio = 4, heightRatio = 8)
        holder.tvName.text = _item.description
        // Only the string "1" gives the first label; any other value, null included, gives the
        // second.
        holder.tvAuctionType.text = if (_item.auction_type == "1") "盲拍" else "明拍"

        // A null current price counts as 0.0, so the starting price is shown; a positive one is
        // truncated, so 12.9 shows as "12".
        if ((_item.current_price ?: 0.0) > 0) {
            holder.tvPrice.text = _item.current_price?.toInt().toString()
        } else {
            holder.tvPrice.text = _item.starting_price?.toString()
        }
        holder.tvCount.text = _item.current_bidders.toString() + "次出价"
        holder.tvNickName.text = _item.seller?.nickName
        _item.seller?.let {
            ImageLoader.loadImage(
                    holder.civAvatar,
                    it.avatar,
                    widthRatio = 1,
                    heightRatio = 1
            )
        }
        // Statuses 3 and 4 share one icon, 2 and 5 share another, and any other status hides the
        // icon and shows the countdown.
        when (_item.status) {
            3, 4 -> {
                holder.tvCountDown.gone()
                holder.ivStatus.visible()
                holder.ivStatus.setImageResource(R.drawable.ic_auction_done)

            }
            2, 5 -> {
                holder.tvCountDown.gone()
                holder.ivStatus.visible()
                holder.ivStatus.setImageResource(R.drawable.ic_auction_liupai)
            }
            else -> {
                holder.tvCountDown.visible()
                holder.ivStatus.gone()
            }
        }


        val countDownInternal = 1000L
        // finish_time is multiplied by 1000 before subtracting the millisecond clock; a finish 90
        // seconds ahead gives 90000, and a null finish_time gives a negative value.
        val duration = (_item.finish_time ?: 0L).times(1000L) - System.currentTimeMillis()
        // onTick compares against this tag, so a timer whose holder was later bound with a
        // different duration stops writing text.
        holder.tvCountDown.tag = duration
        // Stops this holder's previous timer before the new one starts, so two timers never drive
        // the same card.
        countDownMap[holder.tvName.hashCode()]?.cancel()
        val boundDuration = duration

        val countDown = object : CountDownTimer(duration, countDownInternal) {
            override fun onTick(millisUntilFinished: Long) {
                // Skip ticks from a timer whose holder has since been rebound to another item
                if (holder.tvCountDown.tag !is Long || holder.tvCountDown.tag != boundDuration) return
                holder.tvCountDown.text = "还剩" + TimeUtils.formatDuring(millisUntilFinished)
            }

            override fun onFinish() {}
        }
        countDown.start()

        // Stored after start so a later bind of this holder, or cancelAllTimers, can stop it.
        countDownMap[holder.tvName.hashCode()] = countDown


        holder.itemView.onClick {
            // An item with a null auction_id gets a click handler that does nothing.
            _item.auction_id?.let { id ->
                KurilRouter.navigate(KurilPath.auctionDetailShare(id))
            }
        }
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // With maxCount 3, a list of 10 reports 3 and a list of 2 reports 2.
        if (maxCount != null && maxCount < count) return maxCount
        return count
    }

    fun cancelAllTimers() {
        // Only cancels the timers; their entries stay in the map until the same holder is bound
        // again.
        countDownMap.valueIterator().forEach {
            it.cancel()
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById<ImageView>(R.id.auction_image_iv)
        val tvName: TextView = view.findViewById(R.id.auction_name_tv)
        val tvPrice: TextView = view.findViewById(R.id.auction_price_tv)
        val tvCount: TextView = view.findViewById(R.id.auction_count_tv)
        val civAvatar: CircleImageView = view.findViewById(R.id.auction_avatar_civ)
        val tvNickName: TextView = view.findViewById(R.id.auction_seller_name_tv)
        val tvAuctionType: TextView = view.findViewById(R.id.auction_type_tv)
        val tvCountDown: TextView = view.findViewById(R.id.auction_countdown_tv)
        val ivStatus: ImageView = view.findViewById(R.id.auction_status_iv)
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<AuctionsListModel.Data.Item> =
                object : DiffUtil.ItemCallback<AuctionsListModel.Data.Item>() {


                    override fun areItemsTheSame(
                            oldItem: AuctionsListModel.Data.Item,
                            newItem: AuctionsListModel.Data.Item
                    ): Boolean {
                        // Identity is the auction id alone, so two items whose ids are both null
                        // count as the same item.
                        return oldItem.auction_id == newItem.auction_id
                    }

                    override fun areContentsTheSame(
                            oldItem: AuctionsListModel.Data.Item,
                            newItem: AuctionsListModel.Data.Item
                    ): Boolean {
                        // The bound fields are compared, so a new price, bidder count or status for
                        // the same auction causes a rebind.
                        return oldItem.auction_id == newItem.auction_id &&
                                oldItem.current_price == newItem.current_price &&
                                oldItem.starting_price == newItem.starting_price &&
                                oldItem.current_bidders == newItem.current_bidders &&
                                oldItem.status == newItem.status &&
                                oldItem.finish_time == newItem.finish_time &&
                                oldItem.description == newItem.description &&
                                oldItem.cover == newItem.cover &&
                                oldItem.auction_type == newItem.auction_type
                    }
                }
    }
}

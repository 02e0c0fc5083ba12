/*
 * Shows the user's paged auctions in a RecyclerView, with one extra ad header row above them.
 * Paging fills the list, and the adapter shifts every position by one around that list.
 * getItemCount adds the header row, position 0 gets the header view type, and bind reads item
 * position - 1. The observer proxy applies the same offset to change notifications. The fragment
 * stores the ads answer in ad, and the header reads it whenever it is bound.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.internal.LinkedTreeMap

import java.util.ArrayList

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.AuctionsListModel
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.recyclerview.AdapterDataObserverProxy

class MyAuctionAdapter : PagedListAdapter<AuctionsListModel.Data.Item, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {

        const val TYPE_HEADER = 0
        const val TYPE_NORMAL = 1

        /**
         * Both checks compare only auction_id, so a refreshed item with the same id counts as
         * unchanged and its row is not rebound.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AuctionsListModel.Data.Item>() {

            override fun areItemsTheSame(oldItem: AuctionsListModel.Data.Item, newItem: AuctionsListModel.Data.Item): Boolean {
                return oldItem.auction_id == newItem.auction_id
            }

            override fun areContentsTheSame(oldItem: AuctionsListModel.Data.Item, newItem: AuctionsListModel.Data.Item): Boolean {
                return oldItem.auction_id == newItem.auction_id
            }
        }
    }

    /** The ads answer, set by the fragment when it arrives; the header shows it on each bind. */
    var ad: Any? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType: 0 inflates the ad header layout, and any other
        // value inflates an auction row.
        if (viewType == TYPE_HEADER) {
            return HeaderViewHolder((LayoutInflater.from(parent.context).inflate(R.layout.item_header_ad, parent, false)))
        }
        return ViewHolder((LayoutInflater.from(parent.context).inflate(R.layout.item_my_auction, parent, false)))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Adapter position 1 maps to paged item 0. A null item, such as one not yet loaded,
            // skips the bind, so a recycled row keeps its old text.
            val data = getItem(position - 1)
            data?.run {
                ImageLoader.loadImage(holder.ivImage, cover, false, 4, 8)
                holder.tvTitle.text = description
                // For example, starting_price 100, has_reserve_price true and premium_price 150
                // give "起拍 100, 保留150". A null starting price leaves nothing after the label.
                val info = StringBuilder().run {
                    append("起拍 ${starting_price ?: ""}")
                    if (has_reserve_price == true) {   // 存在保留价才要拼上
                        append(", 保留${premium_price}")
                    }
                    toString()
                }
                holder.tvInfo.text = info
                // Status codes 1 to 5 each map to a label, and a null or unknown code clears the
                // text.
                holder.tvStatus.text = when (status) {
                    1 -> "竞拍中"
                    2 -> "流拍"
                    3 -> "结算中"
                    4 -> "结算完成"
                    5 -> "流盘结算完成"
                    else -> ""
                }
            }
        } else if (holder is HeaderViewHolder) {
            // The header reads ad only here, so assigning ad redraws nothing until the header row
            // is bound again.
            holder.setData(ad)
        }
    }

    // 额外的头部广告位
    override fun getItemCount() = super.getItemCount() + 1

    // Shift paged-list change notifications by one to account for the header
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(AdapterDataObserverProxy(observer, 1))
    }

    override fun getItemViewType(position: Int): Int {
        // The literals match the companion constants: 0 is TYPE_HEADER and 1 is TYPE_NORMAL.
        return if (position == 0) 0
        else 1
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.my_auction_image_iv)
        val tvTitle: TextView = view.findViewById(R.id.my_auction_title_tv)
        val tvInfo: TextView = view.findViewById(R.id.my_auction_info_tv)
        val tvStatus: TextView = view.findViewById(R.id.my_auction_status_tv)
    }

    inner class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.ad_iv)

        /**
         * The method expects the Gson-parsed map under toys_banner. A null, a non-map value or a
         * non-list banner entry returns early and leaves the header as it was. Only entries whose
         * displayType is "image" count, and the first of them is shown. With no such entry the
         * image is hidden.
         */
        fun setData(ad: Any? = null) {
            ad ?: return
            if (ad is LinkedTreeMap<*, *>) {
                val toysBanner = ad["toys_banner"]
                if (toysBanner is ArrayList<*>) {
                    val bannerList = toysBanner
                            .filterIsInstance<LinkedTreeMap<String, String>>()
                            .filter { it["displayType"] == "image" }
                    if (bannerList.isEmpty()) {
                        ivImage.gone()
                        return
                    }
                    ivImage.visible()
                    ImageLoader.loadCornerImage(ivImage, bannerList[0]["imageUrl"])
                    val clickUrl = bannerList[0]["url"]
                    // Each bind replaces the click listener, so a click uses the url of the banner
                    // bound most recently. Without WeChat installed, a click shows a toast
                    // instead.
                    itemView.onClick {
                        if (!WeChatHelper.wechatIsInstalled()) {
                            Toast.makeText(itemView.context, "需要先安装微信哦～", Toast.LENGTH_SHORT).show()
                            return@onClick
                        }
                        WeChatHelper.openMiniProgram("YOUR_WECHAT_MINI_PROGRAM_ID", clickUrl!!)
                    }
                }
            }
        }
    }

}

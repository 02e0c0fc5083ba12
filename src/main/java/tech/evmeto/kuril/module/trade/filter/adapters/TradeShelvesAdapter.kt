/*
 * Binds paged shelf rows into list items showing the cover, name, first label text, cash price,
 * struck-through original price and sold count. A PagedList supplies the rows, which the companion
 * callback diffs by id. onCreateViewHolder inflates the item layout, the ViewHolder caches its
 * views, and onBindViewHolder fills them for each position. Tapping an item opens the shelf detail
 * route for that row's id when WeChat is installed, and shows a short toast when it is not.
 */
package tech.evmeto.kuril.module.trade.filter.adapters

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusTextView

import java.text.DecimalFormat

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.ShelvesListModel
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

import com.tencent.qcloud.tim.uikit.utils.ToastUtil

class TradeShelvesAdapter : PagedListAdapter<ShelvesListModel.Row, TradeShelvesAdapter.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        /**
         * Both checks compare only id, so a row whose id is unchanged counts as the same,
         * unchanged item and is not rebound by the diff.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShelvesListModel.Row>() {
            override fun areItemsTheSame(oldItem: ShelvesListModel.Row, newItem: ShelvesListModel.Row) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ShelvesListModel.Row, newItem: ShelvesListModel.Row) =
                oldItem.id == newItem.id
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.trade_shelves_cover_iv) // 封面图
        val tvName: TextView = view.findViewById(R.id.trade_shelves_name_tv) // 名称
        val tvSpec: RadiusTextView = view.findViewById(R.id.trade_shelves_spec_tv) // 规格
        val tvPrice: TextView = view.findViewById(R.id.trade_shelves_price_tv) // 价格
        val tvOriginalPrice: TextView = view.findViewById(R.id.trade_shelves_original_price_tv) // 原价
        val tvSoldCount: TextView = view.findViewById(R.id.trade_shelves_sold_count_tv) // 已售数量
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_trade_shelves, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for placeholders that are not yet loaded, and those positions keep
        // whatever was bound before.
        val data = this.getItem(position) ?: return
        with(holder) {
            ImageLoader.loadCornerImage(ivCover, data.images?.coverImage)
            tvName.text = data.name
            val label = data.label
            // Only the first label is shown, and a null or empty label list leaves the spec view's
            // text as it was.
            if (!label.isNullOrEmpty()) {
                val specValue = label[0]
                tvSpec.text = specValue?.text
            }
            // The price always has two decimals, so 12.5 becomes "¥ 12.50" and a missing price
            // becomes "¥ 0.00".
            tvPrice.text = "¥ ${DecimalFormat("0.00").format(data.unitPriceOfCash?.toDouble() ?: 0)}"
            val metaOriginalPrice = data.meta?.originalPrice?.toString()
            if ((metaOriginalPrice?.length ?: 0) > 0) {
                val meta = data.meta?.originalPrice?.toString()
                val spanString = SpannableString(meta)
                // The strikethrough covers the whole string, from index 0 to its length.
                spanString.setSpan(StrikethroughSpan(), 0, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvOriginalPrice.text = spanString
            }
            tvSoldCount.text = "已售 ${data.stat?.soldAmount ?: 0}"

            itemView.onClick {
                // 微信已安装走跳转逻辑
                if (!WeChatHelper.wechatIsInstalled()) {
                    ToastUtil.toastShortMessage("请先安装微信")
                } else {
                    // A row with a null id navigates with an empty string as its id.
                    KurilRouter.navigate(KurilPath.tradeShelvesDetail(data.id ?: ""))
                }
            }
        }
    }
}

/*
 * Binds the header row above a user's product list or wish list from trade info. The type string
 * picks the content. The product header shows an optional trade-count line and the sale
 * description. The wish header shows only the wish-list description. Each non-null bind sets the
 * visibility of every row, so a recycled holder carries no earlier state.
 */
package tech.evmeto.kuril.module.mine.homepage.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import kotlin.math.roundToInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.GetTradeInfoModel

class HeaderProductHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.fragment_user_product_header, parent, false)
) {

    companion object {
        const val TYPE_PRD = "prd"
        const val TYPE_WISH = "wish"
    }

    val headerView: ConstraintLayout = itemView.findViewById(R.id.user_home_trade_header)
    val infoIv: ImageView = itemView.findViewById(R.id.user_home_trade_info_iv)
    val infoTv: TextView = itemView.findViewById(R.id.user_home_trade_info_tv)
    val settingIv: ImageView = itemView.findViewById(R.id.user_home_trade_setting_iv)
    val settingTv: TextView = itemView.findViewById(R.id.user_home_trade_setting_tv)

    /**
     * A null item makes the item INVISIBLE, which keeps its space, but makes the header GONE.
     */
    fun bind(item: GetTradeInfoModel?, type: String) {
        if (item != null) {
            itemView.visibility = View.VISIBLE
            headerView.visibility = View.VISIBLE

            // Every type other than the wish list is shown as the product header
            if (type != TYPE_WISH) {
                // Without a person count the whole info line is hidden, even if a success ratio is
                // set.
                if (item.orderPersonCount != null) {
                    infoIv.visibility = View.VISIBLE
                    infoTv.visibility = View.VISIBLE
                    val str = "跟${item.orderPersonCount}个玩家达成过交易"
                    var sb = str
                    // For example, a ratio of 0.956 becomes 95.6, which is shown as 96%.
                    if (item.sellerOrderSuccessRatio != null) {
                        // The ratio is taken as a fraction, multiplied by 100 and rounded to a
                        // whole percentage.
                        sb += "，近30天成功率${item.sellerOrderSuccessRatio?.times(100)?.roundToInt()}%"
                    }
                    infoTv.text = sb
                } else {
                    infoIv.visibility = View.GONE
                    infoTv.visibility = View.GONE
                }

                // A null or empty description both hide the setting icon and text.
                if (item.saleDescription.isNullOrEmpty()) {
                    settingIv.visibility = View.GONE
                    settingTv.visibility = View.GONE
                } else {
                    settingIv.visibility = View.VISIBLE
                    settingTv.visibility = View.VISIBLE
                    settingTv.text = item.saleDescription
                }
            } else {
                infoIv.visibility = View.GONE
                infoTv.visibility = View.GONE
                if (item.wishListDescription.isNullOrEmpty()) {
                    settingIv.visibility = View.GONE
                    settingTv.visibility = View.GONE
                    // An empty wish description hides the item but keeps its space, while
                    // headerView stays VISIBLE.
                    itemView.visibility = View.INVISIBLE
                } else {
                    settingIv.visibility = View.VISIBLE
                    settingTv.visibility = View.VISIBLE
                    settingTv.text = item.wishListDescription
                }
            }
        } else {
            itemView.visibility = View.INVISIBLE
            headerView.visibility = View.GONE
        }
    }

}

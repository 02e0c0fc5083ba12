/*
 * A RecyclerView adapter that shows exactly one row, built from the single standard product passed
 * to its constructor. Binding reads that product's spec values, prices, sales figures and stock
 * orders and fills the inflated row's views. It also nests a four-column grid of stock orders in
 * the row. The two buy buttons forward taps, with the product, to an optional listener that the
 * host assigns.
 */
package tech.evmeto.kuril.module.topic.spu.shangou

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.topic.spu.product.StockOrderAdapter
import tech.evmeto.kuril.network.StandardProductListModel
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick

class ShanGouVersionAdapter(val standardProduct: StandardProductListModel.Row) :
    RecyclerView.Adapter<ShanGouVersionAdapter.ViewHolder>() {

    /**
     * The listener is read when a button is tapped rather than when the row is bound, so it can be
     * assigned after the list is attached; while it is null, taps do nothing.
     */
    var onShanGouClickListener: OnShanGouClickListener? = null


    interface OnShanGouClickListener {
        /**
         * Receives the same whole-number price string shown on the button, without the currency
         * symbol or unit.
         */
        fun onOriginalBuyClick(price: String, standardProduct: StandardProductListModel.Row)
        fun onCheapBuyClick(standardProduct: StandardProductListModel.Row)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_spu_shangou_good_version, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        val values = standardProduct.specValues
        // Only the first spec value supplies the name and the swatch color, and its labelColor
        // must be a string that Color.parseColor accepts, such as "#RRGGBB".
        if (!values.isNullOrEmpty()) {
            holder.tvName.text = values.firstOrNull()?.value
            holder.viewColor.setBackgroundColor(
                Color.parseColor(
                    values.firstOrNull()?.labelColor
                )
            )
        } else {
            // With no spec values, a fixed label and the primary theme color are used instead.
            holder.tvName.text = "全新"
            holder.viewColor.setBackgroundResource(R.color.colorPrimary)
        }


        // Falls back from the lowest price to the 7-day and then the 24-hour average
        val priceText = standardProduct.let {
            // A priceMin of "1299.5" becomes the double 1299.5 and then the Int 1299, giving
            // "1299". If priceMin is empty and price7d is "980.0", the result is "980".
            if (it.priceMin.isNullOrEmpty().not()) {
                "${it.priceMin?.toDouble()?.toInt()}"
            } else {
                if (it.price7d.isNullOrEmpty().not()) {
                    "${it.price7d?.toDouble()?.toInt()}"
                } else {
                    "${it.price24h?.toDouble()?.toInt()}"
                }
            }
        }
        holder.tvOriginalBuy.text = "¥" + priceText + "元"

        // A null sales7d counts as zero.
        if ((standardProduct.sales7d ?: 0) > 0) {
            holder.tvCheapBuy.gone()
            holder.tvCheapBuy.text = "优惠买"
        } else {
            holder.tvCheapBuy.gone()
        }

        holder.tvSellingCount.text = "当前在售 ${standardProduct.sellingAmount}个"
        holder.tvMinPrice.text = "¥${standardProduct.priceMin?.toDouble()?.toInt()}"
        // The two averages are shown as the raw strings, not truncated like the lowest price, and
        // a dash stands in when a value is null.
        holder.tvDayAvgPrice.text = "过去一天成交均价¥${standardProduct.price24h ?: "-"}"
        holder.tvWeekAvgPrice.text = "过去一周成交均价¥${standardProduct.price7d ?: "-"}"

        standardProduct.apply {
            // return@apply skips the whole grid setup when stockOrders is null.
            val listAdapter = StockOrderAdapter(this.stockOrders ?: return@apply)
            holder.rvOrderList.layoutManager = GridLayoutManager(holder.itemView.context, 4)
            holder.rvOrderList.adapter = listAdapter
            // This keeps the inner grid from scrolling on its own inside the outer list.
            holder.rvOrderList.isNestedScrollingEnabled = false
        }

        holder.tvOriginalBuy.onClick {
            onShanGouClickListener?.onOriginalBuyClick(priceText, standardProduct)
        }

        holder.tvCheapBuy.onClick {
            onShanGouClickListener?.onCheapBuyClick(standardProduct)
        }


    }

    override fun getItemCount(): Int {
        // The count is fixed at one because the adapter holds a single product.
        return 1
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val viewColor: View = view.findViewById(R.id.spu_shangou_color_view)
        val tvName: TextView = view.findViewById(R.id.spu_shangou_goods_name_tv)
        val tvStatus: TextView = view.findViewById(R.id.spu_shangou_goods_status_tv)
        val rvOrderList: RecyclerView = view.findViewById(R.id.spu_shangou_goods_price_list_rv)
        val tvOriginalBuy: RadiusTextView = view.findViewById(R.id.spu_shangou_goods_buy_tv)
        val tvCheapBuy: RadiusTextView = view.findViewById(R.id.spu_shangou_goods_cheap_buy_tv)
        val tvSellingCount: TextView = view.findViewById(R.id.spu_shangou_goods_selling_count_tv)
        val tvMinPrice: TextView = view.findViewById(R.id.spu_shangou_goods_lowest_price_tv)
        val tvDayAvgPrice: TextView = view.findViewById(R.id.spu_shangou_goods_day_avg_price_tv)
        val tvWeekAvgPrice: TextView = view.findViewById(R.id.spu_shangou_goods_week_avg_price_tv)
    }


}

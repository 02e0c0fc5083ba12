/*
 * Lists one product row's stock orders, each showing the owner's avatar, a whole-number price, the
 * creation time and a cancel control. SpuSellingAdapter builds one of these per bind and sets
 * listener before attaching it, so cancel taps reach the outer screen.
 */
package tech.evmeto.kuril.module.topic.spu.shangou

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SpuShanGouProductListModel.Row
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils

class SpuSellingOrderAdapter(val list: List<Row.StockOrder?>) : RecyclerView.Adapter<SpuSellingOrderAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: CircleImageView = view.findViewById(R.id.spu_selling_order_avatar_iv)
        val tvPrice: TextView = view.findViewById(R.id.spu_selling_order_price_tv)
        val tvTime: TextView = view.findViewById(R.id.spu_selling_order_time_tv)
        val tvCancel: TextView = view.findViewById(R.id.spu_selling_order_cancel_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_spu_selling_order, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = list[position]

        // A null order returns early, so a recycled holder keeps the content it showed before.
        order ?: return
        ImageLoader.loadImage(holder.ivAvatar, order.owner?.avatar)
        // The price is turned into a double and then an int, which drops the fraction, so 12.9 is
        // shown as "¥12".
        holder.tvPrice.text = "¥" + order.price?.toDouble()?.toInt().toString()
        // createdAt is parsed with a pattern that treats Z as literal text, then formatted again
        // as month, day and hour.
        holder.tvTime.text = TimeUtils.millis2String(
            TimeUtils.string2Millis(order.createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
            "MM月dd日 HH时"
        )

        // The lambda captures this bind's non-null order and reads listener when the tap happens.
        holder.tvCancel.onClick {
            listener?.onCancel(order)
        }
    }

    /**
     * 取消挂卖
     */
    var listener: OnCancelOrderClickListener? = null

    /**
     * SpuSellingAdapter implements this interface to pass each cancelled order on to its own
     * listener.
     */
    interface OnCancelOrderClickListener {
        fun onCancel(data: Row.StockOrder)
    }
}

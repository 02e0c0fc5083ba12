/*
 * Shows a list of product rows as cards, each with the owner's avatar and name, a status badge, a
 * stock count line, a nested list of stock orders and a sell button. Every bind creates a new
 * SpuSellingOrderAdapter for that row's stockOrders and passes its cancel taps on to this
 * adapter's listener. That one listener therefore receives both sell and cancel events.
 */
package tech.evmeto.kuril.module.topic.spu.shangou

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusTextView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SpuShanGouProductListModel.Row
import tech.evmeto.kuril.network.SpuShanGouProductListModel.Row.StockOrder
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.kuril.utils.view.ProductStatusView
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class SpuSellingAdapter(val list: List<Row?>) : RecyclerView.Adapter<SpuSellingAdapter.ViewHolder>() {
    /**
     * The listener is read when a tap happens, not when a row is bound, so it can be set after the
     * list is shown.
     */
    var listener: OnSpuSellingClickListener? = null

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: CircleImageView = view.findViewById(R.id.spu_selling_avatar_iv)
        val tvName: TextView = view.findViewById(R.id.spu_selling_name_tv)
        val tvStatus: ProductStatusView = view.findViewById(R.id.spu_selling_product_status_view)
        val tvCountInfo: TextView = view.findViewById(R.id.spu_selling_count_tv)
        val rvOrderList: RecyclerView = view.findViewById(R.id.spu_selling_orders_list_rv)
        val tvSell: RadiusTextView = view.findViewById(R.id.spu_selling_sell_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_spu_selling, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // A null row returns early without clearing anything, so a recycled holder keeps showing
        // the row it last displayed.
        data ?: return
        val owner = data.owner
        ImageLoader.loadImage(holder.ivAvatar, owner?.avatar)
        holder.tvName.text = owner?.nickName
        data.specValues?.let { specValues ->
            if (specValues.isNotEmpty()) {
                // Only the first spec value sets the status, and a null entry or null id falls
                // back to 6. An empty list leaves the previous status in place.
                holder.tvStatus.setStatus(specValues[0]?.id ?: 6)
            }
        }

        data.userOnlineProduct?.let {
            val builder = StringBuilder()
            builder.append("共" + it.stockAmount + "个")
            // For example, stockAmount 10 with sellingAmount 3 gives "共10个, 其中3个在售", while a
            // sellingAmount of 0 or null gives only "共10个".
            if (it.sellingAmount != null && (it.sellingAmount ?: 0) > 0) {
                builder.append(", 其中" + it.sellingAmount + "个在售")
            }
            holder.tvCountInfo.text = builder.toString()
        }
        // When stockOrders is null, the inner RecyclerView keeps whatever adapter an earlier bind
        // gave it.
        data.stockOrders?.let { list ->
            val adapter = SpuSellingOrderAdapter(list)
            adapter.listener = object : SpuSellingOrderAdapter.OnCancelOrderClickListener {
                override fun onCancel(data: StockOrder) {
                    // This forwards a cancel tap from the nested list to the outer listener,
                    // looked up at the time of the tap.
                    listener?.onCancelOrder(data)
                }
            }
            holder.rvOrderList.apply {
                layoutManager = LinearLayoutManager(holder.itemView.context)
                this.adapter = adapter
                // Nested scrolling is turned off so the inner order list does not scroll on its
                // own inside the outer list.
                isNestedScrollingEnabled = false
            }
        }

        // The lambda captures this bind's non-null row and replaces any handler that an earlier
        // bind set on the recycled view.
        holder.tvSell.onClick {
            listener?.onSell(data)
        }
    }

    interface OnSpuSellingClickListener {
        fun onSell(data: Row)
        fun onCancelOrder(data: StockOrder)
    }
}

/*
 * Shows stock orders in a RecyclerView as rows with a price and the owner's avatar, listing at
 * most the first eight. The holder finds its two views at inflation, and onBindViewHolder fills
 * them from the order at that position.
 */
package tech.evmeto.kuril.module.topic.spu.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.StandardProductListModel
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.imageEngine.ImageLoader

class StockOrderAdapter(
        val list: List<StandardProductListModel.Row.StockOrder?>
) : RecyclerView.Adapter<StockOrderAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val avatarIv: CircleImageView = view.findViewById(R.id.spu_stock_order_avatar_iv)
        val pricetv: TextView = view.findViewById(R.id.spu_stock_order_price_tv)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_spu_stock_order, parent, false)
        return ViewHolder(view)
    }

    /**
     * Caps the count at eight: 12 orders show 8 rows, while 5 orders show 5. Positions past the
     * eighth are never bound.
     */
    override fun getItemCount() = if (list.size >8)  8 else list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry binds nothing.
        list[position]?.run {
            // Truncates the fraction, so a price of 59.5 shows as "¥59".
            holder.pricetv.text = "¥" + price?.toDouble()?.toInt().toString()
            // The avatar is loaded only when the order has an owner.
            owner?.let { ImageLoader.loadImage(holder.avatarIv, it.avatar) }
        }
    }


}

/*
 * Fills a RecyclerView with one card per product in the given list, showing its name, price,
 * remark, image and status. The inner holder looks up its child views once at inflation, and
 * onBindViewHolder then fills them for each position and tags the row with spuId. Taps go to an
 * optional external listener that receives no arguments.
 */
package tech.evmeto.kuril.module.topic.spu.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SpuProductListModel
import tech.evmeto.kuril.utils.view.ProductStatusView
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class SpuProductItemAdapter(
        val list: List<SpuProductListModel.Row.Product>
) : RecyclerView.Adapter<SpuProductItemAdapter.ViewHolder>() {

    /**
     * Set from outside after construction; while it is null, tapping a row does nothing.
     */
    var onSpuProductClickListener: OnSpuProductClickListener? = null

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val imageIv: ImageView = view.findViewById(R.id.product_image_iv)
        val nameTv: TextView = view.findViewById(R.id.product_name_tv)
        val statusTv: ProductStatusView = view.findViewById(R.id.product_state_tv)
        val remarkTv: TextView = view.findViewById(R.id.product_remark_tv)
        val priceTv: TextView = view.findViewById(R.id.product_product_price_tv)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_spu_product_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The run block makes the product's fields, such as spuId, price and attachments, directly
        // accessible inside it.
        list[position]?.run {
            holder.itemView.tag = spuId

            holder.nameTv.text = spu?.name.toString()
            // The price is converted to Double and then truncated to Int, so a price of 129.9
            // shows as "¥129".
            holder.priceTv.text = "¥" + price?.toDouble()?.toInt().toString()
            holder.remarkTv.text = remark
            //优先显示官方图
            if (attachments != null) {
                if (attachments!!.isNotEmpty()) {
                    ImageLoader.loadImage(holder.imageIv, attachments!![0].url)
                } else {
                    spu?.images?.let {
                        if (it.isNotEmpty()) {
                            ImageLoader.loadImage(holder.imageIv, it[0])
                        }
                    }
                }
            }


            // The status view is driven only by the id of the first spec value; an empty or null
            // list leaves it unset.
            specValues?.let {
                if (it.isNotEmpty()) {
                    it[0].id?.let { id ->
                        holder.statusTv.setStatus(id)
                    }
                }
            }
            // The listener is re-attached on every bind, so a recycled row never keeps an earlier
            // handler.
            holder.itemView.onClick {
                onSpuProductClickListener?.onItemClick()
            }
        }
    }


    interface OnSpuProductClickListener {
        fun onItemClick()
    }
}

/*
 * Each loaded SpuModel is bound into a grid cell, and the column count is fixed when the adapter
 * is constructed. With four columns, names are cut to one line and the price is hidden. With
 * three, names get two lines and the lowest positive price is shown. The count label follows
 * countField, and any value other than "productCount" falls back to the paid count. Cells are
 * diffed by id and equality, and a tap opens the SPU detail by the item's id.
 */
package tech.evmeto.kuril.module.trade.filter.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.lfitW480Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * SPUs in a grid of three or four columns: image, name and one count, named by [countField]
 * ("productCount": how many sell it, "orderCount": how many paid). Three columns have room for the
 * lowest price too. A cell opens the SPU detail.
 */
class SpuInColumnsAdapter(
    private val countField: String = "orderCount",
    private val isFourColumns: Boolean = true
) : PagedListAdapter<SpuModel, SpuInColumnsAdapter.ViewHolder>(DIFF_CALLBACK) {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.spu_columns_image_iv)
        val tvName: TextView = view.findViewById(R.id.spu_columns_name_tv)
        val tvCount: TextView = view.findViewById(R.id.spu_columns_count_tv)
        val tvPrice: TextView = view.findViewById(R.id.spu_columns_price_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_spu_in_columns, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        // The SPU's own first image, else its main tag's logo.
        val image = item.images?.getOrNull(0) ?: item.mainTag?.images?.logo
        // Either image source goes through lfitW480Jpg before loading. With no image at all, null
        // is passed to the loader.
        ImageLoader.loadCornerImage(holder.ivImage, image?.lfitW480Jpg())
        holder.tvName.text = item.name
        holder.tvName.maxLines = if (isFourColumns) 1 else 2

        // A null count shows as 0, for example "0人付款" with the default field.
        val count = when (countField) {
            "productCount" -> item.productCount
            else -> item.orderCount
        } ?: 0
        holder.tvCount.text = when (countField) {
            "productCount" -> "${count}人在卖"
            else -> "${count}人付款"
        }

        // The lowest price, whole units: minOnlinePrice, then minPrice, then price.
        val price = listOf(item.minOnlinePrice, item.minPrice, item.price)
            .map { it?.toDoubleOrNull()?.toInt() ?: 0 }
            .firstOrNull { it > 0 }
        // Zero and unparseable prices are skipped. minOnlinePrice "0" with minPrice "12.9" gives
        // "¥12起". If all three give 0, price is null and the label hides. Four columns always hide
        // it.
        if (!isFourColumns && price != null) {
            holder.tvPrice.visible()
            holder.tvPrice.text = "¥${price}起"
        } else {
            holder.tvPrice.gone()
        }

        holder.itemView.onClick {
            // The item's id is passed to the route as it is.
            KurilRouter.navigate(KurilPath.spuDetail(item.id))
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SpuModel>() {
            // Two SPUs whose ids are both null count as the same item.
            override fun areItemsTheSame(oldItem: SpuModel, newItem: SpuModel) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: SpuModel, newItem: SpuModel) = oldItem == newItem
        }
    }
}

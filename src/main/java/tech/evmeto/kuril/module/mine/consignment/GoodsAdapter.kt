/*
 * Shows a fixed list of consignment product items as rows, each inflated from item_box_goods.
 * onBindViewHolder reads everything from the item at that position: the cover image, name and
 * description, the stock, frozen and consigned counts, and a status badge. It also sets a click
 * that routes to the spu detail page. The adapter keeps no state of its own beyond the list it is
 * given.
 */
package tech.evmeto.kuril.module.mine.consignment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.OnlineProductListModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.ProductStatusView
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class GoodsAdapter(val list: List<OnlineProductListModel.OnlineProductModelItem>) : RecyclerView.Adapter<GoodsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_box_goods, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        val product = data.product
        val images = product?.spu?.images
        // Attachments are only used when the product has no spu image list at all
        if (images != null) {
            // When the spu image list exists but is empty, no image is loaded, and the attachment
            // fallback is not used either.
            if (images.isNotEmpty()) {
                images[0]?.let {
                    ImageLoader.loadImage(holder.ivCover, it, width = 1, height = 2)
                }
            }
        } else {
            val attachments = data.product?.attachments
            if (attachments?.isNotEmpty() == true) {
                ImageLoader.loadImage(holder.ivCover, attachments[0].url, width = 1, height = 2)
            }
        }
        holder.tvName.text = product?.name
        holder.tvDescription.text = product?.description
        // For example, stockAmount 5 and frozenAmount 2 give "5个(2个被冻结)". A frozen amount that is
        // null or 0 leaves just "5个".
        holder.tvCount.text = "${data.stockAmount}个"
        data.frozenAmount?.takeIf { it > 0 }?.let { frozenAmount ->
            holder.tvCount.text = "${holder.tvCount.text}(${frozenAmount}个被冻结)"
        }
        // A null sellingAmount counts as 0. The text is then cleared, so a recycled row does not
        // keep another item's value.
        if ((data.sellingAmount ?: 0) > 0) {
            holder.tvProgress.text = "${data.sellingAmount}个在寄售"
        } else {
            holder.tvProgress.text = ""
        }
        // Only the first spec value's id drives the badge. If the list is empty or the id is null,
        // setStatus is not called for this bind.
        val productStatus = product?.specValues
        if (productStatus?.isNotEmpty() == true) {
            val specValue = productStatus[0]
            specValue?.id?.let {
                holder.tvStatus.setStatus(it)
            }
        }
        holder.itemView.onClick {
            // A missing product or spuId still navigates, using an empty spu id.
            val spuId = data.product?.spuId ?: ""
            KurilRouter.navigate(KurilPath.spuDetail(spuId))
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivCover = view.findViewById<ImageView>(R.id.goods_image_iv)
        val tvName = view.findViewById<TextView>(R.id.goods_name_tv)
        val tvStatus = view.findViewById<ProductStatusView>(R.id.goods_status_tv)
        val tvCount = view.findViewById<TextView>(R.id.goods_count_tv)
        val tvProgress = view.findViewById<TextView>(R.id.goods_progress_tv)
        val tvDescription = view.findViewById<TextView>(R.id.goods_description_tv)
    }
}

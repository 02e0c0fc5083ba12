/*
 * Each loaded ProductModel is bound into a card: the first SPU image, the title, the seller's
 * avatar, name and city, a whole-number price and a status badge from the spec values.
 * DIFF_CALLBACK matches items by id and redraws one when equality reports a change, so paged
 * updates touch only changed cards. Tapping a card whose product has an id opens that product's
 * detail.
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

import java.text.DecimalFormat

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.kuril.utils.view.ProductStatusView
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * 在售商品: the paged products of a tag in a two-column grid, each opening its product detail.
 */
class ProductAdapter : PagedListAdapter<ProductModel, ProductAdapter.ViewHolder>(DIFF_CALLBACK) {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.product_image_iv)
        val tvTitle: TextView = view.findViewById(R.id.product_title_tv)
        val tvPrice: TextView = view.findViewById(R.id.product_price_tv)
        val tvStatus: ProductStatusView = view.findViewById(R.id.product_status_view)
        val ivAvatar: CircleImageView = view.findViewById(R.id.product_avatar_civ)
        val tvName: TextView = view.findViewById(R.id.product_name_tv)
        val tvLocation: TextView = view.findViewById(R.id.product_location_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trade_filter_product, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Placeholders are left unbound.
        val item = getItem(position) ?: return
        // Only the SPU's first image is used, and an empty or missing list passes null to the
        // loader.
        ImageLoader.loadImage(holder.ivImage, item.spu?.images?.getOrNull(0), centerCrop = false)
        // A non-empty remark is shown in place of the name.
        holder.tvTitle.text = if (!item.remark.isNullOrEmpty()) item.remark else item.name
        holder.tvName.text = item.seller?.nickName
        // The avatar is requested at a 1:1 ratio.
        ImageLoader.loadImage(holder.ivAvatar, item.seller?.avatar, widthRatio = 1, heightRatio = 1)
        holder.tvLocation.text = item.seller?.city
        // DecimalFormat rounds half to even, so 25.5 shows as "¥ 26" and 24.5 as "¥ 24". A null
        // price shows "¥ 0".
        holder.tvPrice.text = "¥ ${DecimalFormat("0").format(item.price?.toDouble() ?: 0)}"
        // As in the tag page's product list: the first spec value 1 takes the second one's id as the
        // status, 2 shows status 2; otherwise the badge is hidden.
        val specValues = item.specValues
        // Spec ids [1, 3] give status 3, and [2, 5] give 2. [1] alone gives null, and so does any
        // other first id, so the badge hides.
        val status = when (specValues?.getOrNull(0)?.id) {
            1 -> specValues?.getOrNull(1)?.id
            2 -> 2
            else -> null
        }
        // Both branches set the visibility, so a recycled card never keeps another item's badge.
        if (status != null) {
            holder.tvStatus.visibility = View.VISIBLE
            holder.tvStatus.setStatus(status)
        } else {
            holder.tvStatus.visibility = View.GONE
        }
        holder.itemView.onClick {
            // A tap on a product without an id does nothing.
            item.id?.let { KurilRouter.navigate(KurilPath.productDetail(it)) }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProductModel>() {
            // Two items whose ids are both null count as the same item.
            override fun areItemsTheSame(oldItem: ProductModel, newItem: ProductModel) =
                oldItem.id == newItem.id

            // Uses ProductModel's equals, so a card is redrawn only when that reports a
            // difference.
            override fun areContentsTheSame(oldItem: ProductModel, newItem: ProductModel) =
                oldItem == newItem
        }
    }
}

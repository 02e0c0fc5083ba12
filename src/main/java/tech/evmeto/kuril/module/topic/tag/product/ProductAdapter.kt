/*
 * Shows tagged products in a RecyclerView, with each row inflated from one item layout and filled
 * from a ProductModel. onCreateViewHolder builds a ViewHolder that caches the row's views.
 * onBindViewHolder clears those views, then fills image, title, seller, price and status from the
 * item at that position. It also sets a click that routes to the product's detail page. The list
 * is only read here, never changed.
 */
package tech.evmeto.kuril.module.topic.tag.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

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

class ProductAdapter(
    val type: String,
    val list: List<ProductModel?>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the row's child views, looked up once when the row is inflated so each bind does not
     * search the layout again.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val ivImage: ImageView = view.findViewById(R.id.product_image_iv)
        val tvTitle: TextView = view.findViewById(R.id.product_title_tv)
        val tvPrice: TextView = view.findViewById(R.id.product_price_tv)
        val tvStatus: ProductStatusView = view.findViewById(R.id.product_status_view)
        val ivAvatar: CircleImageView = view.findViewById(R.id.product_avatar_civ)
        val tvName: TextView = view.findViewById(R.id.product_name_tv)
        val tvLocation: TextView = view.findViewById(R.id.product_location_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_tag_product_normal, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only holders built by onCreateViewHolder have this type; any other holder is left as it
        // is, and a null entry in list is skipped without binding.
        if (holder !is ViewHolder) return
        val item = list[position] ?: return

        item.apply {

            // Rows are reused, so every field is cleared first; a value this item lacks then shows
            // empty instead of the previous item's.
            holder.ivImage.setImageDrawable(null)
            holder.tvTitle.text = ""
            holder.tvName.text = ""
            holder.tvLocation.text = ""
            holder.ivAvatar.setImageDrawable(null)
            holder.tvStatus.text = ""
            holder.tvStatus.background = null

            spu?.let {
                if (it.images != null && it.images!!.isNotEmpty()) {
                    ImageLoader.loadImage(holder.ivImage, it.images!![0], centerCrop = false)
                }
            }

            name?.let {
                if (it.isNotEmpty()) {
                    holder.tvTitle.text = item.name
                }
            }

            // Checked after name, so a non-empty remark replaces the name as the title.
            remark?.let {
                if (it.isNotEmpty()) {
                    holder.tvTitle.text = item.remark
                }
            }

            seller?.let {
                holder.tvName.text = it.nickName
                ImageLoader.loadImage(holder.ivAvatar, it.avatar, widthRatio = 1, heightRatio = 1)
                holder.tvLocation.text = it.city
            }

            // The pattern "0" drops the decimals with rounding, so a price of 12.7 shows as "¥ 13"
            // and a null price shows as "¥ 0".
            holder.tvPrice.text = "¥ ${
                DecimalFormat("0").format(price?.toDouble() ?: 0)
            }"

            // The status depends on the id of the first spec value
            if (specValues != null && specValues!!.getOrNull(0)?.id != null && specValues!!.getOrNull(0)?.id == 1) {
                // When the first spec id is 1, the second spec value's id, if present, becomes the
                // status.
                specValues!!.getOrNull(1)?.id?.run {
                    holder.tvStatus.setStatus(this)
                }
            } else if (specValues != null && specValues!!.getOrNull(0)?.id != null && specValues!!.getOrNull(0)?.id == 2) {
                // When the first spec id is 2, status 2 is set directly; any other first id, or no
                // specs, leaves the status cleared.
                holder.tvStatus.setStatus(2)
            }

            // The click reads item from this bind, so a reused row opens the product it shows now.
            holder.itemView.onClick {
                KurilRouter.navigate(KurilPath.productDetail(item.id!!))
            }
        }
    }

    var listener: OnSpuItemClickListener? = null

    interface OnSpuItemClickListener {
        fun onItemClick(view: View, model: ProductModel, position: Int)
    }
}

/*
 * Shows a seller's products in a RecyclerView, one row per entry of the given list, which is read
 * directly. Each row shows the product's name, remark, whole-number price and first-image
 * thumbnail. A status badge is chosen from the product's spec values. The delete and edit icons
 * pass the row view, its position and its model to the listener that the host sets.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.utils.view.ProductStatusView
import tech.evmeto.libs.extension.lfitW240Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class SellingAdapter(
    val list: List<ProductModel?>
) : RecyclerView.Adapter<SellingAdapter.ViewHolder>() {

    /**
     * While this is unset, taps on delete and edit do nothing because of the safe call.
     */
    var onActionClickListener: OnActionClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_selling, parent, false)
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]
        model?.run {
            // The name, intro, price and image are filled only when the model and its spu are
            // non-null.
            spu?.let { spu ->
                holder.tvName.text = spu.name
                // The intro text is cleared, then set when remark is non-null.
                holder.tvIntro.text = null
                remark?.run {
                    holder.tvIntro.text = remark
                }
                // The "0" pattern drops decimals by rounding, so a price of 12.6 shows as "13". A
                // null price clears the text.
                holder.tvPrice.text = price?.let { DecimalFormat("0").format(it.toDouble()) }
                spu.images?.let {
                    // Only the first image is loaded, after the lfitW240Jpg transform. An empty or
                    // null image list loads nothing.
                    it.firstOrNull()?.lfitW240Jpg()?.let { image ->
                        ImageLoader.loadImage(holder.ivImage, image)
                    }
                }
            }
        }

        // The badge is hidden on every bind and shown again only by a matching case below, so a
        // reused row keeps no earlier badge.
        holder.tvStatus.visibility = View.GONE
        model?.specValues?.let {
            // The first spec value's id picks the status: 1 uses the second spec value's id, 2
            // shows status 2, and any other id leaves the status hidden.
            when (it.getOrNull(0)?.id) {
                1 -> {
                    // If the second spec value or its id is missing, the badge stays hidden.
                    model.specValues?.getOrNull(1)?.id?.let { sex ->
                        holder.tvStatus.setStatus(sex)
                        holder.tvStatus.visibility = View.VISIBLE
                    }
                }
                2 -> {
                    holder.tvStatus.setStatus(2)
                    holder.tvStatus.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }

        // Both handlers capture the position and model from this bind call, not from a later
        // rebind.
        holder.ivDelete.onClick {
            onActionClickListener?.onDelete(holder.itemView, position, model!!)
        }

        holder.ivEdit.onClick {
            onActionClickListener?.onEdit(holder.itemView, position, model!!)
        }
    }

    /**
     * Each row's views are looked up once, when the holder is created, and then reused on every
     * bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage = view.findViewById<ImageView>(R.id.selling_image_iv)
        val tvName = view.findViewById<TextView>(R.id.selling_name_tv)
        val tvIntro = view.findViewById<TextView>(R.id.selling_intro_tv)
        val tvPrice = view.findViewById<TextView>(R.id.selling_price_tv)
        val ivDelete = view.findViewById<ImageView>(R.id.selling_delete_iv)
        val ivEdit = view.findViewById<ImageView>(R.id.selling_edit_iv)
        val tvStatus = view.findViewById<ProductStatusView>(R.id.selling_status_tv)
    }

    /**
     * The host implements this to act on a row's delete or edit tap. It receives the non-null
     * model for that row.
     */
    interface OnActionClickListener {
        fun onDelete(view: View, position: Int, model: ProductModel)
        fun onEdit(view: View, position: Int, model: ProductModel)
    }
}

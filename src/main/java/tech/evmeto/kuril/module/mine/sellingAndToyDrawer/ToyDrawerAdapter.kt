/*
 * Shows a header row followed by one row per product, drawing each row's name and image from the
 * product's SPU or, failing that, its remark and first attachment. Adapter position 0 is always
 * the header, and product rows map to list index position minus one. The private edit flag is
 * shared by both row types: tapping the header flips it and rebinds everything, and while it is on
 * each product row shows a delete icon. Tapping that icon removes the product from the list,
 * notifies the adapter, then reports the removal to the optional listener.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.tools.ScreenUtils

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.lfitW240Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * The list is mutated in place when a row is deleted, so any caller holding the same reference
 * sees the removal.
 */
class ToyDrawerAdapter(val list: MutableList<ProductModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_NORMAL = 1
    }

    private var isEdit = false

    var onActionClickListener: OnActionClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_toy_drawer_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_toy_drawer, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * One extra row for the header, so an empty list still yields one row, the header alone.
     */
    override fun getItemCount(): Int = list.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Shifts past the header, e.g. adapter position 3 reads list[2].
            val model = list[position - 1]
            // Holders are recycled, so the old image is cleared first and a row with no image
            // shows none.
            holder.ivImage.setImageDrawable(null)
            // Without SPU images, fall back to the remark and the first attachment
            model?.spu?.let { spu ->
                holder.tvName.text = spu.name
                spu.images?.firstOrNull()?.let {
                    ImageLoader.loadImage(holder.ivImage, it.lfitW240Jpg())
                }
            } ?: run {
                holder.tvName.text = model?.remark
                if (model?.attachments?.isNotEmpty() == true){
                    ImageLoader.loadImage(holder.ivImage,model.attachments?.get(0)?.url?.lfitW240Jpg())
                }
            }
            // Both states are set explicitly because a recycled holder keeps its previous
            // visibility.
            if (isEdit){
                holder.ivDelete.visible()
            }else{
                holder.ivDelete.gone()
            }
            holder.ivDelete.onClick {
                list.remove(model)
                notifyItemRemoved(position)
                // Rebinds from the removed slot to the end so later rows pick up their shifted
                // positions; with 5 products, deleting at position 2 leaves list.size 4 and
                // rebinds 3 rows, positions 2 to 4.
                notifyItemRangeChanged(position, list.size + 1 - position)
                // The model is already gone from the list when the listener receives it.
                onActionClickListener?.onDelete(holder.ivDelete, position, model!!)
            }
        } else if (holder is HeaderViewHolder) {
            if (isEdit){
                holder.tvEdit.text = "完成"
                holder.tvEdit.setTextColor(holder.itemView.context.resources.getColor(R.color.colorPrimary))
                // The icon sits on the left of the text, with a 4dp gap converted to pixels.
                holder.tvEdit.setCompoundDrawablesWithIntrinsicBounds(holder.itemView.context.resources.getDrawable(R.drawable.ic_wish_list_done),null,null,null)
                holder.tvEdit.compoundDrawablePadding = ScreenUtils.dip2px(holder.itemView.context,4f)
            }else{
                holder.tvEdit.text = "管理"
                holder.tvEdit.setTextColor(holder.itemView.context.resources.getColor(R.color.textPrimary))
                holder.tvEdit.setCompoundDrawables(null,null,null,null)
            }
            holder.tvEdit.onClick {
                isEdit = !isEdit
                // A full rebind is needed because the header text and every row's delete icon
                // depend on the flag.
                notifyDataSetChanged()
            }
        }
    }


    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEADER
        } else {
            TYPE_NORMAL
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.toy_drawer_iv)
        val tvName: TextView = view.findViewById(R.id.toy_drawer_name_tv)
        val ivDelete: ImageView = view.findViewById(R.id.toy_drawer_delete_iv)
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvEdit: TextView = view.findViewById(R.id.toy_drawer_edit_tv)
    }

    interface OnActionClickListener {
        fun onDelete(view: View, position: Int, data: ProductModel)
    }

}

/*
 * Shows a paged wish list in a RecyclerView with an editable description header fixed at position
 * 0 and one row per SpuModel below it. The item count is increased by one, and data observers are
 * wrapped with an offset of 1, so the paged data lines up with rows 1 and onward. One isEdit flag
 * is shared by the header and the item rows. Tapping the header's edit control flips the flag,
 * rebinds every row so the delete icons show or hide, and reports the new state. Delete taps and
 * description edits are handed to OnActionClickListener.
 */
package tech.evmeto.kuril.module.mine.wish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.EditText

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.tools.ScreenUtils

import org.jetbrains.anko.textColor

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.lfitW320Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.recyclerview.AdapterDataObserverProxy
import tech.evmeto.libs.utils.KeyboardUtils

class WishListAdapter : PagedListAdapter<SpuModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * The header's EditText is filled from this field each time the header is bound. Setting the
     * field does not refresh the view until the next bind.
     */
    var wishListDescription: String? = null
    var onActionClickListener: OnActionClickListener? = null
    /**
     * Shared edit mode: the header sets its label from it and each item row sets its delete icon's
     * visibility from it. Only the header's edit click changes it.
     */
    private var isEdit = false

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SpuModel>() {
            override fun areItemsTheSame(oldItem: SpuModel, newItem: SpuModel): Boolean {
                // Rows are matched by id alone, so a changed item with the same id is treated as
                // an update and not as a remove plus insert.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: SpuModel, newItem: SpuModel): Boolean {
                // Only id, name and images are compared. A change in any other SpuModel field does
                // not cause a rebind.
                return oldItem.id == newItem.id && oldItem.name == newItem.name && oldItem.images == newItem.images
            }
        }
        const val TYPE_HEADER = 0
        const val TYPE_NORMAL = 1
    }

    interface OnActionClickListener {
        fun onActionClick(view: View, isEdit: Boolean)
        fun onDescriptionDone(view: View, description: String)
        fun onDelete(view: View, position: Int, data: SpuModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wish_list_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wish_list, parent, false)
            ViewHolder(view)
        }
    }

    // One extra row for the header at position 0
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // The header takes adapter position 0, so the item index is the position minus one.
            // For example, adapter position 3 reads paged item 2.
            val data = getItem(holder.adapterPosition - 1)
            holder.tvName.text = data?.name
            data?.images?.let {
                // Only the first image is shown, and only when the list is not empty.
                if (it.isNotEmpty()) {
                    ImageLoader.loadImage(holder.ivImage, it.first().lfitW320Jpg())
                }
            }
            val updateToIsEdit = {
                holder.ivDelete.visible()
            }
            val updateToIsNormal = {
                holder.ivDelete.gone()
            }
            // Visibility is set again on every bind because holders are recycled between rows.
            if (isEdit) {
                updateToIsEdit()
            } else {
                updateToIsNormal()
            }
            holder.ivDelete.onClick {
                data?.run {
                    // The position is read when the tap happens and counts the header. The first
                    // item is reported as 1, not 0.
                    onActionClickListener?.onDelete(holder.ivDelete, holder.adapterPosition, this)
                }
            }
        } else if (holder is HeaderViewHolder) {
            // Each rebind resets the text to wishListDescription, and that includes the rebind
            // started by the edit toggle.
            holder.etIntro.setText(wishListDescription)

            val updateToIsEdit = {
                holder.tvEdit.run {
                    text = "完成"
                    textColor = holder.itemView.context.resources.getColor(R.color.colorPrimary)
                    val drawable = holder.itemView.context.resources.getDrawable(R.drawable.ic_wish_list_done)
                    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    // Puts 4dp of space, converted to pixels, between the done icon and the label.
                    compoundDrawablePadding = ScreenUtils.dip2px(holder.itemView.context, 4f)
                }
            }
            val updateToIsNormal = {
                holder.tvEdit.run {
                    text = "管理"
                    textColor = holder.itemView.context.resources.getColor(R.color.textPrimary)
                    // Removes the done icon that edit mode added.
                    setCompoundDrawables(null, null, null, null)
                }
            }

            if (isEdit) {
                updateToIsEdit()
            } else {
                updateToIsNormal()
            }
            holder.tvEdit.onClick {
                isEdit = !isEdit
                // Rebinds every row so the item delete icons and this label follow the new mode.
                // The listener then gets the updated value.
                notifyDataSetChanged()
                onActionClickListener?.onActionClick(holder.tvEdit, isEdit)
            }
            // Returns true for every editor action, so all of them are consumed. Only
            // IME_ACTION_DONE toggles the keyboard and reports the current text.
            holder.etIntro.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.toggleSoftInput()
                    onActionClickListener?.onDescriptionDone(holder.etIntro, holder.etIntro.text.toString())
                }
                return@setOnEditorActionListener true
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.wish_list_iv)
        val tvName: TextView = view.findViewById(R.id.wish_list_name_tv)
        val ivDelete: ImageView = view.findViewById(R.id.wish_list_delete_iv)
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val etIntro: EditText = view.findViewById(R.id.wish_intro_et)
        val tvEdit: TextView = view.findViewById(R.id.wish_list_edit_tv)

        /**
         * Writes to the EditText directly and leaves wishListDescription unchanged.
         */
        fun setDescription(info: String) {
            etIntro.setText(info)
        }
    }


    // Shift paged-list change notifications by one to account for the header
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(AdapterDataObserverProxy(observer, 1))
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header. Every other position is an item row.
        return if (position == 0) {
            TYPE_HEADER
        } else {
            TYPE_NORMAL
        }
    }
}

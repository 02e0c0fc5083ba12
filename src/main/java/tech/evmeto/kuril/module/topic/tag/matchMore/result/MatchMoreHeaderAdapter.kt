/*
 * Shows the given items, each with an image, a name and a delete icon, followed by one trailing
 * add tile. Positions below list.size map to items and position list.size maps to the add tile, so
 * the tile still shows when the list is empty. On delete, the adapter edits the shared list itself
 * before reporting to onHeaderClickListener; a tap on add is only forwarded.
 */
package tech.evmeto.kuril.module.topic.tag.matchMore.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * The list is held by reference and changed on delete, so the caller's own list loses the removed
 * item too.
 */
class MatchMoreHeaderAdapter(val list: ArrayList<SpuModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_ADD = 1
    }

    var onHeaderClickListener: OnHeaderClickListener? = null

    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.category_match_more_result_header_image_iv)
        val tvName: TextView = view.findViewById(R.id.category_match_more_result_header_name_tv)
        val ivDelete: ImageView = view.findViewById(R.id.category_match_more_result_header_delete_iv)
    }

    inner class AddViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ADD) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_match_more_result_header_add, parent, false)
            AddViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_match_more_result_header_normal, parent, false)
            NormalViewHolder(view)
        }
    }

    // one extra slot for the trailing "add" item
    override fun getItemCount(): Int = list.size + 1

    /**
     * With 3 items, positions 0 to 2 are TYPE_NORMAL and position 3 is TYPE_ADD. With an empty
     * list, position 0 is the add tile.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == list.size)
            TYPE_ADD
        else
            TYPE_NORMAL

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalViewHolder) {
            val model = list[position]

            // Only the first image is loaded, and a null or empty images list skips loading.
            model.images?.let {
                if (it.isNotEmpty())
                    ImageLoader.loadImage(
                        holder.ivImage,
                        it[0]
                    )
            }

            holder.tvName.text = model.name

            // The click captures model rather than its position, so remove still finds the right
            // item after earlier deletions shift positions.
            holder.ivDelete.onClick {
                list.remove(model)
                // A full refresh is used because a removal shifts every later position, including
                // the add tile.
                notifyDataSetChanged()

                // This runs after the removal, so the listener receives the already shortened
                // list.
                onHeaderClickListener?.onDelete(model, list)
            }
        } else if (holder is AddViewHolder) {
            holder.itemView.onClick {
                onHeaderClickListener?.onAdd()
            }
        }
    }

    /**
     * The host implements this to handle taps on the add tile and to learn of each deletion along
     * with the remaining items.
     */
    interface OnHeaderClickListener {

        fun onAdd()

        fun onDelete(model: SpuModel, list: ArrayList<SpuModel>)
    }
}

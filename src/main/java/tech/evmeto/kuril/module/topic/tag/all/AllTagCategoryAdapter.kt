/*
 * Lists a fixed set of tag category tabs, highlights the one last tapped and reports each tap to a
 * listener. The selection is kept in selectedPosition. A tap stores its row, redraws every row
 * with notifyDataSetChanged so the old highlight is cleared, and then passes that tab to the
 * listener.
 */
package tech.evmeto.kuril.module.topic.tag.all

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.DefaultConfigModel
import tech.evmeto.libs.extension.onClick

class AllTagCategoryAdapter(val list: List<DefaultConfigModel.AllTagTab>) : RecyclerView.Adapter<AllTagCategoryAdapter.ViewHolder>() {
    var listener: OnCategoryClickListener? = null
    /**
     * -1 means no tab is highlighted, so every row uses the plain style until the first tap or
     * until this is set from outside.
     */
    var selectedPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_all_tag_category, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (selectedPosition == position) {
            holder.tvName.setTextColor(holder.itemView.resources.getColor(R.color.colorPrimary))
            holder.tvName.setBackgroundColor(Color.WHITE)
        } else {
            holder.tvName.setTextColor(holder.itemView.resources.getColor(R.color.textPrimary))
            holder.tvName.setBackgroundColor(Color.TRANSPARENT)
        }
        holder.tvName.text = list[position].title
        holder.itemView.onClick {
            selectedPosition = position
            notifyDataSetChanged()
            // The listener is optional. If it is unset, the highlight still moves, but no one is
            // told about the tap.
            listener?.onCategoryClick(list[position])
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.all_tag_category_name_tv)
    }

    interface OnCategoryClickListener {
        fun onCategoryClick(model: DefaultConfigModel.AllTagTab)
    }
}

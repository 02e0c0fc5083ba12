/*
 * Shows TagTabBean tabs as a single-selection list: a click on a row moves selectedPosition there,
 * passes the tab to listener and rebinds every row.
 */
package tech.evmeto.kuril.module.topic.tag.product

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.libs.extension.onClick
import android.view.View

class TabAdapter(val list: List<TagTabBean>) : RecyclerView.Adapter<TabAdapter.ViewHolder>() {

    /**
     * Index of the highlighted row; it starts at the first row and only a row click changes it.
     */
    var selectedPosition = 0
    var listener: OnTabClickListener? = null

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tab_name_tv)
    }

    interface OnTabClickListener {
        fun onClick(view: View, tab: TagTabBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_spu_tab, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Selected state and text color both follow selectedPosition, so each rebind also resets
        // the row that was highlighted before.
        holder.tvName.isSelected = selectedPosition == position
        if (selectedPosition == position) {
            holder.tvName.setTextColor(holder.itemView.context.resources.getColor(R.color.colorPrimary))
        } else {
            holder.tvName.setTextColor(holder.itemView.context.resources.getColor(R.color.textPrimary))
        }
        val bean = list[position]
        bean?.let { data ->
            holder.tvName.text = data.name
            holder.itemView.onClick {
                selectedPosition = position
                listener?.onClick(holder.tvName, data)
                // Rebinding all rows clears the old highlight: with selectedPosition 0 and a click
                // on row 2, rows 0 and 2 both change.
                notifyDataSetChanged()
            }
        }
    }
}

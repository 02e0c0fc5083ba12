/*
 * Shows a list of reason strings as single-choice rows and remembers which index was picked.
 * Tapping a row stores its position and rebinds every row, so only that row shows its select icon;
 * getSelectReason turns the stored index back into the reason string.
 */
package tech.evmeto.kuril.module.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.libs.extension.onClick

class ReasonAdapter(val list: List<String>) :
    RecyclerView.Adapter<ReasonAdapter.ViewHolder>() {

    /**
     * -1 means nothing is picked yet; getOrNull(-1) gives null, so getSelectReason returns null
     * until the first tap.
     */
    var selectPosition = -1
        private set

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.report_reason_name_tv)
        val ivSelect: ImageView = view.findViewById(R.id.report_reason_select_iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_report_reason, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvName.text = item

        // Both branches set visibility because holders are reused, so a recycled view could
        // otherwise keep another row's visible icon.
        if (selectPosition == position) {
            holder.ivSelect.visibility = View.VISIBLE
        } else {
            holder.ivSelect.visibility = View.GONE
        }

        // The listener keeps the position from bind time. If row 2 was picked and row 0 is tapped,
        // selectPosition becomes 0 and the full rebind hides row 2's icon.
        holder.itemView.onClick {
            selectPosition = position
            notifyDataSetChanged()
        }
    }

    // null while no reason has been picked yet
    fun getSelectReason(): String? {
        return list.getOrNull(selectPosition)
    }

}

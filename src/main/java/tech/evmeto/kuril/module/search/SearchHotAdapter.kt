/*
 * Shows a fixed list of trade tags as hot-search rows, each with a corner-rounded logo and the tag
 * name. A tap on a row routes to the toy search for that tag's id, paired with the adapter's
 * purpose.
 */
package tech.evmeto.kuril.module.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.TradeTagModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class SearchHotAdapter(
    val purpose: String? = null,
    val list: List<TradeTagModel>,
) : RecyclerView.Adapter<SearchHotAdapter.ViewHolder>() {

    var listener: OnSearchClickListener<String>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_hot, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]
        if (model != null) {
            ImageLoader.loadCornerImage(holder.ivImage, model.images?.logo)
            holder.tvName.text = model.name
            holder.itemView.onClick {
                // Each click handler captures the model bound at this position. Tapping the row
                // for id 42 navigates with "42", and with purpose, or an empty string when purpose
                // is null.
                KurilRouter.navigate(
                    KurilPath.searchToySpu(model.id.toString(), purpose ?: "")
                )
            }
        }
    }


    /**
     * Looks up the logo and name views once per inflated row, so rebinding a recycled row reuses
     * them instead of searching the view tree again.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage = view.findViewById<ImageView>(R.id.search_hot_iv)
        val tvName = view.findViewById<TextView>(R.id.search_name_tv)
    }

}

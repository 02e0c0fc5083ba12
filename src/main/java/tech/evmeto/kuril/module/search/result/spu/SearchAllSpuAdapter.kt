/*
 * Binds a caller-supplied list of SPU search results to rows showing the first image, the category
 * name and the name. A row click opens the SPU detail route directly unless listener is set, in
 * which case the id goes to the listener with isSpu true. The list is read by reference on each
 * count and bind, so callers that change it must notify the adapter themselves.
 */
package tech.evmeto.kuril.module.search.result.spu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.search.SearchResultFragment
import tech.evmeto.kuril.network.SearchSPUModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class SearchAllSpuAdapter(val list: MutableList<SearchSPUModel.Data.Item>) :
    RecyclerView.Adapter<SearchAllSpuAdapter.ViewHolder>() {

    /**
     * When null, clicks fall back to navigating straight to the SPU detail page.
     */
    var listener: SearchResultFragment.OnSearchItemClickListener? = null

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage = view.findViewById<ImageView>(R.id.search_image_iv)
        val tvCategoryName = view.findViewById<TextView>(R.id.tv_category_name_tv)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_spu, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        list[position]?.let { data ->
            if (!data.images.isNullOrEmpty()) {
                // Only the first image is used, and only when its URL is non-empty; otherwise no
                // load is started for this bind.
                if (data.images?.get(0)?.isNotEmpty() == true) {
                    ImageLoader.loadImage(holder.ivImage, data.images?.get(0), false, 1, 2)
                }
            }
            holder.tvCategoryName.text = data.category_name
            holder.tvName.text = data.name
            // listener is read when the click happens, not at bind time, so setting it after rows
            // are bound still changes their behaviour.
            holder.itemView.onClick {
                if (listener == null) KurilRouter.navigate(
                    KurilPath.spuDetail(
                        data.id.toString()
                    )
                )
                else listener?.onSearchToy(data.id.toString(), true)
            }
        }
    }
}

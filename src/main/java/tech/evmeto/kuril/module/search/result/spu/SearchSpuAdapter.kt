/*
 * Shows paged product search results in a RecyclerView. The paging library feeds it items, and it
 * compares those items only by id. Each row is inflated from item_search_spu and filled with the
 * first image, the category name and the name. A tap either opens the product detail route or
 * hands the item id to the fragment's listener.
 */
package tech.evmeto.kuril.module.search.result.spu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.search.SearchResultFragment
import tech.evmeto.kuril.network.SearchSPUModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class SearchSpuAdapter : PagedListAdapter<SearchSPUModel.Data.Item, SearchSpuAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Both checks compare only `id`, so an item whose other fields change under the same id is
         * treated as unchanged and is not rebound.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SearchSPUModel.Data.Item>() {
            override fun areItemsTheSame(
                oldItem: SearchSPUModel.Data.Item,
                newItem: SearchSPUModel.Data.Item
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: SearchSPUModel.Data.Item,
                newItem: SearchSPUModel.Data.Item
            ): Boolean {
                return oldItem.id == newItem.id
            }
        }

    }


    /**
     * While this is null, a tap navigates to the detail screen directly. Once it is set, the tap
     * is passed to this listener instead.
     */
    var listener: SearchResultFragment.OnSearchItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_spu, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // `getItem` gives null for a position whose page is not loaded yet. Binding then stops and
        // leaves the holder's views as they were.
        val item = getItem(position) ?: return
        // The image loads only when the list has a first entry and that entry is non-empty.
        // Otherwise the ImageView is not touched.
        if (item.images.isNullOrEmpty().not() && item.images?.get(0)?.isEmpty() == false) {
            ImageLoader.loadImage(holder.ivImage, item.images?.get(0), radius = 1, cornerType = 2)
        }
        holder.tvCategoryName.text = item.category_name
        holder.tvName.text = item.name
        // A new click handler is set on every bind, replacing the previous one, so the tap always
        // uses the item now bound.
        holder.itemView.onClick {
            if (listener == null) {
                KurilRouter.navigate(KurilPath.spuDetail(item.id.toString()))
            } else {
                listener?.onSearchToy(item.id.toString(), true)
            }
        }
    }

    /**
     * The child views are looked up once, when the holder is created, and reused on every bind.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage = view.findViewById<ImageView>(R.id.search_image_iv)
        val tvCategoryName = view.findViewById<TextView>(R.id.tv_category_name_tv)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
    }
}

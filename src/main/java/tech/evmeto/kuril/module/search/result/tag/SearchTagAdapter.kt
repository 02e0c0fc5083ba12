/*
 * Binds paged tag search results to rows that show a logo and a name, and can cap how many rows
 * appear. A row click either opens the tag detail page or, when a listener is set, passes the tag
 * id to that listener. The diff callback lets the paged list tell items apart by id.
 */
package tech.evmeto.kuril.module.search.result.tag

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
import tech.evmeto.kuril.network.SearchTagModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * A maxCount of null means every loaded item is shown.
 */
class SearchTagAdapter(
    private val maxCount: Int? = null
) : PagedListAdapter<SearchTagModel.Data.Item, SearchTagAdapter.ViewHolder>(DIFF_CALLBACK) {

    var listener: SearchResultFragment.OnSearchItemClickListener? = null

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.search_image_iv)
        val tvName: TextView = view.findViewById(R.id.tv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_tag, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for paged-list placeholders, and nothing is bound for such a row.
        getItem(position)?.let { item ->

            item.image_logo?.let {
                // A null or empty logo leaves the image view untouched.
                if (it.isNotEmpty())
                    ImageLoader.loadImage(holder.ivImage, it, true)
            }

            holder.tvName.text = item.name
            holder.itemView.onClick {
                // Without a listener open the tag detail page, otherwise hand the id to the listener
                if (listener == null) {
                    KurilRouter.navigate(KurilPath.tagDetail(item.id.toString(), "tag"))
                } else {
                    listener?.onSearchToy(item.id.toString())
                }
            }
        }
    }

    /**
     * With maxCount 5, a current list of 3 items shows 3 rows and a list of 8 items shows 5;
     * without maxCount the base count is used.
     */
    override fun getItemCount(): Int {
        maxCount ?: return super.getItemCount()
        return if ((currentList?.size ?: 0) < maxCount) {
            super.getItemCount()
        } else {
            maxCount
        }
    }

    companion object {
        /**
         * Both checks compare only ids, so an item whose id is unchanged counts as the same item
         * and as unchanged.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SearchTagModel.Data.Item>() {
            override fun areItemsTheSame(
                oldItem: SearchTagModel.Data.Item,
                newItem: SearchTagModel.Data.Item
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: SearchTagModel.Data.Item,
                newItem: SearchTagModel.Data.Item
            ): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}

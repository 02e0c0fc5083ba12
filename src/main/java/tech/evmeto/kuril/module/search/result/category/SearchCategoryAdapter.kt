/*
 * Shows category search results in a paged RecyclerView list. Pages arrive through the
 * PagedListAdapter base, and DIFF_CALLBACK decides which rows change. onCreateViewHolder inflates
 * a row whose views the ViewHolder looks up once, and onBindViewHolder fills those views and sets
 * the click action. An optional maxCount limits how many rows are shown, whatever the page size.
 */
package tech.evmeto.kuril.module.search.result.category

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
import tech.evmeto.kuril.network.SearchCategoryModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class SearchCategoryAdapter(
    val maxCount: Int? = null
) : PagedListAdapter<SearchCategoryModel.Data.Item, SearchCategoryAdapter.ViewHolder>(
    DIFF_CALLBACK
) {

    /**
     * When set, row clicks go to this listener with the item's main_tag_id instead of opening the
     * tag detail page; it is read at click time, so setting it after binding still takes effect.
     */
    var listener: SearchResultFragment.OnSearchItemClickListener? = null

    companion object {
        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<SearchCategoryModel.Data.Item>() {
                override fun areItemsTheSame(
                    oldItem: SearchCategoryModel.Data.Item,
                    newItem: SearchCategoryModel.Data.Item
                ): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: SearchCategoryModel.Data.Item,
                    newItem: SearchCategoryModel.Data.Item
                ): Boolean {
                    // Contents compare only the id as well, so an item that keeps its id but
                    // changes other fields is treated as unchanged and its row is not rebound.
                    return oldItem.id == newItem.id
                }
            }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_search_category, parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // getItem may return null for a position whose data has not loaded; such a row is left as
        // it was.
        if (item != null) {
            // Skips the image load when the image string is null or empty.
            if (item.image?.isNotEmpty() == true) {
                ImageLoader.loadImage(holder.ivImage, item.image, true)
            }
            // Only the first tag is shown; null or empty tags give null text.
            holder.tvCategoryName.text = item.tags?.firstOrNull()
            holder.tvName.text = item.name
            holder.itemView.onClick {
                if (listener == null) {
                    // Without a listener, the click opens the tag detail route for this item's id
                    // with the "category" type.
                    KurilRouter.navigate(
                        KurilPath.tagDetail(
                            item.id.toString(),
                            "category"
                        )
                    )
                } else {
                    listener?.onSearchToy(item.main_tag_id.toString())
                }
            }
        }
    }

    // Caps the displayed count at maxCount when one is set
    override fun getItemCount(): Int {
        if (maxCount == null) {
            return super.getItemCount()
        } else {
            // With maxCount 5, a list of 12 items shows 5 rows and a list of 3 shows 3; a null
            // currentList counts as 0, so the base count is used.
            return if ((this.currentList?.size ?: 0) < maxCount) {
                super.getItemCount()
            } else {
                maxCount
            }
        }
    }

    /**
     * Holds the row's three views, looked up once at creation so binding does not search the
     * layout again.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage = view.findViewById<ImageView>(R.id.search_image_iv)
        val tvCategoryName = view.findViewById<TextView>(R.id.tv_category_name_tv)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
    }
}

/*
 * Adapts the paged wish list for a RecyclerView and adds one header row at position 0 before the
 * paged items. The header uses view type 99 and a HeaderProductHolder bound with
 * getTradeInfoModel. Every other position maps to the paged item one index earlier and shows in a
 * WishHolder with its first image and name. On a GridLayoutManager the header spans the whole row
 * and each item takes one span.
 */
package tech.evmeto.kuril.module.mine.homepage.wishlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.mine.homepage.products.HeaderProductHolder
import tech.evmeto.kuril.network.GetTradeInfoModel
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.libs.extension.lfitW250H400Jpg
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.recyclerview.AdapterDataObserverProxy

class UserWishRecyclerViewAdapter : PagedListAdapter<SpuModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {


    /**
     * Null until the fragment sets it; the header binds whatever value is here at bind time.
     */
    var getTradeInfoModel: GetTradeInfoModel? = null

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SpuModel>() {
            override fun areItemsTheSame(oldItem: SpuModel, newItem: SpuModel): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: SpuModel, newItem: SpuModel): Boolean =
                oldItem.id == newItem.id
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // The lookup is installed only if the layout manager is a GridLayoutManager that is
            // already set when the adapter is attached.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (getItemViewType(position)) {
                        // The header takes every span, such as both columns of a two-span grid.
                        99 -> layoutManager.spanCount
                        else -> 1
                    }
                }
            }
        }
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // Every observer is wrapped in AdapterDataObserverProxy with the value 1, the same single
        // header row that getItemCount adds.
        super.registerAdapterDataObserver(AdapterDataObserverProxy(observer, 1))
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 gets type 99; other positions fall back to the default type of
        // RecyclerView.Adapter, which is 0.
        return when (position) {
            0 -> 99
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            99 -> HeaderProductHolder(parent)
            else -> {
                WishHolder(parent)
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's type, not the position, decides which binding runs.
        if (holder is WishHolder) {
            holder.bind(getRealItem(position))
        } else if (holder is HeaderProductHolder) {
            holder.bind(getTradeInfoModel, "wish")
        }
    }

    override fun getItemCount(): Int {
        // One more than the paged count for the header: with 3 items loaded this returns 4, and an
        // empty list still shows the header.
        return super.getItemCount() + 1
    }

    // Position 0 is the header, so list items are shifted by one
    private fun getRealItem(position: Int): SpuModel? {
        // Position 4 reads paged index 3; getItem can give null for a row that is not loaded yet,
        // and WishHolder.bind accepts that.
        return getItem(position - 1)
    }

    inner class WishHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.fragment_user_wish, parent, false
            )
        ) {

        val imageView: ImageView = itemView.findViewById(R.id.wish_item_img)
        val textView: TextView = itemView.findViewById(R.id.wish_item_tv)

        fun bind(item: SpuModel?) {
            // Uses the first image, if any, through lfitW250H400Jpg; a null item or an empty image
            // list passes null to the loader.
            ImageLoader.loadImage(imageView, item?.images?.getOrNull(0)?.lfitW250H400Jpg())
            textView.text = item?.name
        }
    }

}

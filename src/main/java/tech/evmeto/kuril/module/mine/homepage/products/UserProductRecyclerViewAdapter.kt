/*
 * Shows a paged list of products in a RecyclerView, with one extra header row at adapter position
 * 0 that displays trade info. Each position is shifted by one: the item count adds one, product
 * lookups subtract one, and each registered data observer is wrapped in AdapterDataObserverProxy
 * with 1. Tapping a product image toggles its check mark and updates the view model's checked
 * product list. Product ids held in the view model are marked checked as their rows are bound.
 * Clicks on a link or a row go to the listener and are then reported to
 * SensorsDataAutoTrackHelper.
 */
package tech.evmeto.kuril.module.mine.homepage.products

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.mine.homepage.UserHomepageViewModel
import tech.evmeto.kuril.network.GetTradeInfoModel
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.libs.extension.lfitW250H400Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

import tech.evmeto.libs.recyclerview.AdapterDataObserverProxy

/**
 * Paged product list with a trade-info header at position 0.
 */
class UserProductRecyclerViewAdapter(
        private val listenerUserProduct: OnUserProductListFragmentListener?,
        val viewModel: UserHomepageViewModel) :
        PagedListAdapter<ProductModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Read only when the header row is bound, so a new value appears once position 0 is bound
     * again.
     */
    var getTradeInfoModel: GetTradeInfoModel? = null

    companion object {
        /**
         * Both checks return false, so DiffUtil never matches an old item to a new one and
         * dispatches list changes as removals and insertions rather than moves or content updates.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProductModel>() {
            override fun areItemsTheSame(oldItem: ProductModel, newItem: ProductModel): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: ProductModel, newItem: ProductModel): Boolean {
                return false
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Installed only for a GridLayoutManager, and other layout managers keep their default
            // sizing. For example, with spanCount 3, position 0 returns 3 and every product
            // returns 1.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // the header spans the full row
                    val isHeader = getItemViewType(position) == 99
                    return if (isHeader) layoutManager.spanCount else 1
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // 99 marks the header view type
        return if (position == 0) {
            99
        } else {
            // Every position after 0 falls back to the base view type.
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Any view type other than 99 produces a product row.
            99 -> HeaderProductHolder(parent)
            else -> ProductHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Product rows get the item shifted past the header, and the header gets the current trade
        // info.
        when (holder) {
            is ProductHolder -> holder.bind(getRealItem(position))
            is HeaderProductHolder -> holder.bind(getTradeInfoModel, "prd")
        }
    }

    override fun getItemCount(): Int {
        // With 10 products loaded this returns 11, and positions 1 to 10 map to products 0 to 9.
        return super.getItemCount() + 1
    }

    // shifts past the header row
    private fun getRealItem(position: Int): ProductModel? {
        // Position 5 reads item 4. getItem can return null for an unloaded placeholder, and bind
        // then does nothing.
        return getItem(position - 1)
    }

    /**
     * TextView clicks come from the link views, whose tag holds the product id set in bind. Any
     * other view, such as the whole row, triggers the generic listener callback. The click is
     * tracked after the listener runs.
     */
    private val mOnClickListener = View.OnClickListener { v ->
        if (v is TextView) {
            listenerUserProduct?.onDetailClick(v.tag as String)
        } else {
            listenerUserProduct?.onListFragmentInteraction()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    inner class ProductHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(
                                    R.layout.fragment_user_product,
                                    parent,
                                    false
                            )
            ) {

        val name: TextView = itemView.findViewById(R.id.user_prd_item_name)
        val price: TextView = itemView.findViewById(R.id.user_prd_item_price)
        val desc: TextView = itemView.findViewById(R.id.user_prd_item_desc)
        val link: TextView = itemView.findViewById(R.id.user_prd_item_link)
        val imageView: ImageView = itemView.findViewById(R.id.user_prd_item_img)
        val status: RadiusTextView = itemView.findViewById(R.id.user_prd_item_spec)
        val source: TextView = itemView.findViewById(R.id.user_prd_item_source)
        val check: ImageView = itemView.findViewById(R.id.user_prd_item_check_iv)
        /**
         * A null item skips all binding, so recycled views keep whatever they showed before.
         */
        fun bind(item: ProductModel?) {
            item?.let {
                // Uses the first spu image whenever the spu image list is non-null. An empty list
                // loads nothing. Attachments are used only when spu or its images are null.
                it.spu?.images?.let { images ->
                    if (images.isNotEmpty()) {
                        ImageLoader.loadImage(imageView, images[0].lfitW250H400Jpg())
                    }
                } ?: run {
                    val attachments = item.attachments
                    if (!attachments.isNullOrEmpty()) {
                        ImageLoader.loadImage(imageView, attachments[0]?.url?.lfitW250H400Jpg())
                    }
                }

                // Requires productCheckedList to hold a non-null list. The toggled state is copied
                // onto the item so that later rebinds restore it.
                imageView.onClick {
                    check.isSelected = !check.isSelected
                    item.checked = check.isSelected
                    viewModel.productCheckedList.value!!.let {
                        if (item.checked) {
                            it.add(item)
                        } else {
                            it.remove(item)
                        }
                        viewModel.productCheckedList.postValue(it)
                    }
                }
                // Pre-selection: if ids contains this product's id, the product is marked checked
                // and added to the checked list once. Its id is then removed, so ids = [7] becomes
                // empty after product 7 is bound.
                viewModel.ids?.let {
                    if (!viewModel.ids.isNullOrEmpty()) {
                        it.let {
                            item.checked = item.checked || it.contains(item.id)
                            if (item.checked) {
                                viewModel.productCheckedList.value!!.let {
                                    if (!it.contains(item)) {
                                        it.add(item)
                                        viewModel.ids?.remove(item.id)
                                        viewModel.productCheckedList.postValue(it)
                                    }
                                }
                            }
                        }
                    }
                }
                // Set after pre-selection so the check mark matches the final checked state.
                check.isSelected = item.checked
                // Formats to one decimal place, so 9.99 shows as ￥10.0.
                price.text = String.format("￥%.1f", item.price?.toFloat())
                name.text = item.spu?.name
                val remark = item.remark
                if (remark.isNullOrEmpty()) {
                    desc.visibility = View.GONE
                } else {
                    desc.visibility = View.VISIBLE
                    desc.text = item.remark
                }

                // The status label shows only with a non-empty value, and its background color is
                // parsed from labelColor.
                if (item.status?.value.isNullOrEmpty()) {
                    status.visibility = View.GONE
                } else {
                    status.visibility = View.VISIBLE
                    status.text = item.status?.value
                    status.delegate.backgroundColor = Color.parseColor(item.status?.labelColor)
                }
                source.text = item.source

                val itemAttachments = item.attachments
                if (itemAttachments.isNullOrEmpty()) {
                    // INVISIBLE rather than GONE, so the link keeps its space in the layout.
                    link.visibility = View.INVISIBLE
                } else {
                    link.visibility = View.VISIBLE
                    // The tag carries the product id that the shared click listener passes to
                    // onDetailClick.
                    link.tag = item.id!!
                    link.setOnClickListener(mOnClickListener)
                }
                itemView.setOnClickListener(mOnClickListener)
            }
        }
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // Passes 1, the same count as the single header row added in getItemCount.
        super.registerAdapterDataObserver(AdapterDataObserverProxy(observer, 1))
    }
}

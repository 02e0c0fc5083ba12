/*
 * A paged RecyclerView adapter that lists SpuModel items and, when type is "tag" and categoryCount
 * is above zero, puts one header row first. The header holds a horizontal category list and a tab
 * strip. getItemCount, getItemViewType, onBindViewHolder and registerAdapterDataObserver all check
 * that same condition, so data index and adapter position stay one apart. Item clicks go to
 * OnItemClickListener or open the detail route, and header clicks go to OnSpuClickListener. Set
 * categoryData and tabs before the header binds, because binding reads them.
 */
package tech.evmeto.kuril.module.topic.tag.spu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.yalantis.ucrop.util.ScreenUtils
import java.text.DecimalFormat
import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.topic.tag.product.TabAdapter
import tech.evmeto.kuril.module.topic.tag.product.TagTabBean
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.TradeCategoryModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.recyclerview.AdapterDataObserverProxy

class SpuAdapter(val type: String, val categoryCount: Int = 0) : PagedListAdapter<SpuModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    companion object {

        const val TYPE_HEADER = 0
        const val TYPE_SPU = 1
        /**
         * Rows match by id and rebind only when == finds their contents unequal.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SpuModel>() {
            override fun areItemsTheSame(oldItem: SpuModel, newItem: SpuModel): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: SpuModel, newItem: SpuModel): Boolean {
                return oldItem == newItem
            }

        }
    }

    // Shift data change notifications by one when the header row is shown
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // The offset depends only on the two constructor vals, so it stays the same as the extra
        // row that getItemCount adds.
        super.registerAdapterDataObserver(AdapterDataObserverProxy(observer, if (type == "tag" && categoryCount > 0) 1 else 0))
    }

    /**
     * Read only when the header binds, so a later assignment shows only after the header rebinds.
     */
    var categoryData: PagedList<TradeCategoryModel>? = null

    var onSpuClickListener: OnSpuClickListener? = null

    var tabs: List<TagTabBean> = arrayListOf()

    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tag_style_header, parent, false))
        } else {
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tag_spu, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            // Every header bind builds a new layout manager and reattaches categoryAdapter.
            // submitAdapter does this only when no adapter is set yet.
            holder.rvList.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
            holder.rvList.adapter = holder.categoryAdapter
            holder.categoryAdapter.submitList(categoryData)
            holder.tvAll.onClick {
                onSpuClickListener?.onAllCategoryClick()
            }
            holder.setupTabs(tabs)
        } else if (holder is ViewHolder) {
            // The header takes position 0, so adapter position 1 reads data index 0 and position 5
            // reads index 4.
            val item = if (type == "tag" && categoryCount > 0) {
                getItem(position - 1)
            } else {
                getItem(position)
            }
            item?.let {
                if (!item.images.isNullOrEmpty()) {
                    GlideEngine.loadCornerImage(holder.ivImage, item.images!![0], ScreenUtils.dip2px(holder.itemView.context, 4f))
                }
                // The main tag's logo is the fallback image only when images is null or empty.
                if (item.images.isNullOrEmpty() && !item.mainTag?.images?.logo.isNullOrEmpty()) {
                    GlideEngine.loadCornerImage(holder.ivImage, item.mainTag?.images?.logo, ScreenUtils.dip2px(holder.itemView.context, 4f))
                }
                holder.tvName.text = item.name
                // The count is formatted with no fraction digits before the suffix is added.
                if (item.orderCount != null && item.orderCount!! > 0) {
                    holder.tvTradeInfo.visible()
                    holder.tvTradeInfo.text = "${DecimalFormat("0").format(item.orderCount!!)}人付款"
                } else {
                    holder.tvTradeInfo.gone()
                }
                // Price strings are parsed as doubles and truncated toward zero, so "19.9" becomes
                // 19 and a null price becomes 0.
                val minOnlinePrice = item.minOnlinePrice?.toDouble()?.toInt() ?: 0
                val minPrice = item.minPrice?.toDouble()?.toInt() ?: 0
                val price = item.price?.toDouble()?.toInt() ?: 0
                // The first positive value in the order minOnlinePrice, minPrice, price wins. For
                // example, 0, 25, 30 shows "25元起". A value below 1 truncates to 0 and is skipped.
                when {
                    minOnlinePrice > 0 -> {
                        holder.tvPrice.visible()
                        holder.tvPrice.text = "${minOnlinePrice}元起"
                    }
                    minPrice > 0 -> {
                        holder.tvPrice.visible()
                        holder.tvPrice.text = "${minPrice}元起"
                    }
                    price > 0 -> {
                        holder.tvPrice.visible()
                        holder.tvPrice.text = "${price}元起"
                    }
                    else -> {

                        holder.tvPrice.gone()
                    }
                }
                // This test uses the untruncated minOnlinePrice, so "0.5" shows the icon even
                // though the price text skipped that value. A null value hides the icon because
                // null != false.
                if (item.minOnlinePrice.isNullOrEmpty() || item.minOnlinePrice?.toDouble()?.let { it <= 0 } != false) {
                    holder.ivShanGou.gone()
                } else {
                    holder.ivShanGou.visible()
                }
            }
            // A set listener takes precedence, and navigation happens only when listener is null.
            holder.itemView.onClick {
                if(listener==null){
                    KurilRouter.navigate(KurilPath.spuDetail(item?.id.toString()))
                }else{
                    item?.let {
                        listener?.onClick(it)
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be the header, and only under the same condition that getItemCount
        // uses.
        return if (position == 0 && type == "tag" && categoryCount > 0) TYPE_HEADER else TYPE_SPU
    }

    override fun getItemCount(): Int {
        return if (type == "tag" && categoryCount > 0) {
            // Adds the single header row on top of the paged data count.
            super.getItemCount() + 1
        } else {
            super.getItemCount()
        }
    }

    /**
     * Declared inner so its click handlers can reach the adapter's onSpuClickListener.
     */
    inner class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvAll = view.findViewById<TextView>(R.id.tag_style_all_tv)
        val rvList = view.findViewById<RecyclerView>(R.id.tag_style_category_rv_list)
        val rvTab = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tag_tab_rv)
        val categoryAdapter = CategoryAdapter()
        /**
         * Attaches the layout manager and categoryAdapter only the first time, then hands the list
         * to the paging adapter.
         */
        fun submitAdapter(it: PagedList<TradeCategoryModel>) {

            if (rvList.adapter == null) {
                rvList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                rvList.adapter = categoryAdapter
            }
            categoryAdapter.submitList(it)
        }

        /**
         * Creates a fresh TabAdapter on every call. Tab clicks read onSpuClickListener when they
         * happen, so a listener set after binding still receives them.
         */
        fun setupTabs(list: List<TagTabBean>) {
            rvTab.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            val tabAdapter = TabAdapter(list)
            rvTab.adapter = tabAdapter
            tabAdapter.listener = object : TabAdapter.OnTabClickListener {
                override fun onClick(view: View, tab: TagTabBean) {
                    onSpuClickListener?.onTabFilterClick(tab)
                }
            }
        }
    }

    /**
     * Holds the views of one SpuModel row, looked up once when the holder is created.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage = view.findViewById<ImageView>(R.id.tag_spu_iv)
        val tvName = view.findViewById<TextView>(R.id.tag_spu_name_tv)
        val tvPrice = view.findViewById<TextView>(R.id.tag_spu_price_tv)
        val tvTradeInfo = view.findViewById<TextView>(R.id.tag_spu_trade_tv)
        val ivShanGou = view.findViewById<ImageView>(R.id.tag_spu_shangou_iv)
    }


    /**
     * When set, this listener receives item clicks instead of the default detail navigation.
     */
    interface OnItemClickListener {
        fun onClick(spuModel: SpuModel)
    }

    /**
     * Receives header events: a tab filter choice and the "all categories" tap.
     */
    interface OnSpuClickListener {
        fun onTabFilterClick(tab: TagTabBean)
        fun onAllCategoryClick()
    }
}

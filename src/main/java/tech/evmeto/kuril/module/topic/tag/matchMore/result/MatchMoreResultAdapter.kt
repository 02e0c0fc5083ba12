/*
 * Shows a paged list of seller results under a single header row, with the header always at
 * adapter position 0 and each data row shifted down by one. The header shows selectedList in a
 * horizontal list, a seller count taken from totalCount, and a label strip. Each data row shows
 * one seller's offer, with a nested product list. All taps go out through one
 * OnMatchMoreClickListener: label clicks, header add/delete, and seller taps carrying the seller
 * id plus the product ids. The one-position offset must stay consistent across getItemCount, the
 * observer proxy, getItemViewType and getItem(position - 1).
 */
package tech.evmeto.kuril.module.topic.tag.matchMore.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusTextView
import com.kongzue.stacklabelview.StackLabel

import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.topic.spu.product.SpuProductItemAdapter
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.SpuProductListModel
import tech.evmeto.kuril.network.UserInfoModel
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.recyclerview.AdapterDataObserverProxy

class MatchMoreResultAdapter(
    val selectedList: ArrayList<SpuModel>
) : PagedListAdapter<SpuProductListModel.Row, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    var onMatchMoreClickListener: OnMatchMoreClickListener? = null
    /**
     * Read only when the header is bound, so a new value appears only after position 0 is rebound.
     */
    var totalCount = 0
    /**
     * Adapter-wide flag, so setSelectMode runs on the first header bind only and later header
     * rebinds skip it.
     */
    var isInit = false

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_HEADER = 1
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SpuProductListModel.Row>() {
            // Both checks compare the rows' full toString output, so a row whose fields differ in
            // any way is not treated as the same item.
            override fun areItemsTheSame(oldItem: SpuProductListModel.Row, newItem: SpuProductListModel.Row): Boolean =
                oldItem.toString() == newItem.toString()

            override fun areContentsTheSame(oldItem: SpuProductListModel.Row, newItem: SpuProductListModel.Row): Boolean =
                oldItem.toString() == newItem.toString()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_category_match_more_result_header, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tag_product_normal_list, parent, false)
            )
        }
    }

    // One extra row for the header
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    // Shifts data change notifications by one position to account for the header
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(AdapterDataObserverProxy(observer, 1))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Converts the adapter position to a paged-list index: adapter position 1 maps to item
            // 0. A null item (not yet loaded) leaves the recycled views showing their previous
            // values.
            val item = getItem(position - 1)
            if (item != null) {
                holder.apply {
                    // For example, "12.50" shows as "12.5", while a null or unparsable price falls
                    // back to the Int 0 and shows "0".
                    totalPriceTv.text = (item.totalPrice?.toDoubleOrNull() ?: 0).toString()
                    item.products?.run {
                        // A new inner adapter and layout manager are built on every bind of this
                        // row.
                        val itemAdapter = SpuProductItemAdapter(this)
                        rvProductItem.layoutManager =
                            LinearLayoutManager(holder.itemView.context)
                        rvProductItem.adapter = itemAdapter
                        itemAdapter.onSpuProductClickListener = object :
                            SpuProductItemAdapter.OnSpuProductClickListener {
                            override fun onItemClick() {
                                // Tapping a nested product fires the same seller callback as
                                // tapping the whole row.
                                toSellerHomepage(item)
                            }
                        }
                    }
                    item.sellerSetting?.apply {
                        titleTv.text = this.saleDescription
                        // With no free-shipping threshold the label is hidden. A threshold of 99
                        // shows "满99包邮". If sellerSetting is null, the title and label keep their
                        // recycled values.
                        if (this.expressStrategy?.productPriceForFree == null) {
                            deliveryInfoTv.gone()
                        } else {
                            deliveryInfoTv.visible()
                            deliveryInfoTv.text =
                                "满${this.expressStrategy?.productPriceForFree}包邮"
                        }
                    }
                    item.seller?.run {
                        sellerNameTv.text = this.nickName
                        ImageLoader.loadImage(avatarIv, this.avatar)
                        cityTv.text = this.city
                        // The row-wide click is only attached when seller is non-null, so a
                        // recycled holder can keep an earlier row's listener.
                        holder.itemView.setOnClickListener {
                            toSellerHomepage(item)
                        }
                    }
                }
            }
        } else if (holder is HeaderViewHolder) {
            // Every header bind creates a new MatchMoreHeaderAdapter over the same selectedList
            // instance.
            holder.bindList(selectedList)
            holder.bindCount(totalCount)
            if (!isInit) {
                holder.stackLabel.setSelectMode(true, listOf("全部"))
                isInit = true
            }
            // Forwards the tapped label's text. The listener is replaced on every header bind.
            holder.stackLabel.setOnLabelClickListener { _, _, label ->
                onMatchMoreClickListener?.onLabelClick(label)
            }
        }
    }

    /**
     * Sends an empty string for a null seller id or a null product, and an empty list when
     * products is null. A null item sends nothing.
     */
    private fun toSellerHomepage(item: SpuProductListModel.Row?) {
        if (item != null) {
            val list = item.products?.map { product ->
                product?.id ?: ""
            } ?: emptyList()
            onMatchMoreClickListener?.onItemClick(item.seller?.id ?: "", list)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header. Every other position is a data row at index position - 1.
        return if (position == 0) {
            TYPE_HEADER
        } else {
            TYPE_NORMAL
        }
    }

    inner class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val rvList: RecyclerView = view.findViewById(R.id.category_match_more_result_list_rv)
        val stackLabel: StackLabel =
            view.findViewById(R.id.category_match_more_result_stack_label)
        val tvCount: TextView =
            view.findViewById(R.id.category_match_more_result_count_tv)

        /**
         * Shows the list horizontally and forwards its delete and add events unchanged to the
         * outer listener.
         */
        fun bindList(list: ArrayList<SpuModel>) {
            val itemAdapter = MatchMoreHeaderAdapter(list)
            rvList.layoutManager = LinearLayoutManager(
                itemView.context,
                RecyclerView.HORIZONTAL,
                false
            )
            rvList.adapter = itemAdapter
            itemAdapter.onHeaderClickListener = object :
                MatchMoreHeaderAdapter.OnHeaderClickListener {
                override fun onDelete(spuModel: SpuModel, list: ArrayList<SpuModel>) {
                    onMatchMoreClickListener?.onDelete(spuModel, list)
                }

                override fun onAdd() {
                    onMatchMoreClickListener?.onAdd()
                }

            }
        }

        fun bindCount(totalCount: Int) {
            // For example, a count of 12 shows as "12人在卖".
            tvCount.text = "${totalCount}人在卖"
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val deliveryInfoTv: RadiusTextView =
            view.findViewById(R.id.product_delivery_info_tv)
        val titleTv: TextView =
            view.findViewById(R.id.product_title_tv)
        val avatarIv: CircleImageView =
            view.findViewById(R.id.product_avatar_civ)
        val sellerNameTv: TextView =
            view.findViewById(R.id.product_seller_name_tv)
        val totalPriceTv: TextView =
            view.findViewById(R.id.product_price_tv)
        val cityTv: TextView =
            view.findViewById(R.id.product_location_tv)
        val rvProductItem: RecyclerView =
            view.findViewById(R.id.product_item_list_rv)
    }

    /**
     * The single callback the adapter reports to. If it is unset, every tap is ignored.
     */
    interface OnMatchMoreClickListener {
        fun onLabelClick(name: String)
        fun onDelete(spuModel: SpuModel, list: ArrayList<SpuModel>)
        fun onAdd()
        fun onItemClick(sellerId: String, ids: List<String>)
    }
}

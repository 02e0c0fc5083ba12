/*
 * Shows flash-sale entries from a paged list as rows, one inflated item layout per entry.
 * PagedListAdapter feeds loaded pages in, DIFF_CALLBACK decides which rows changed between lists,
 * and each ViewHolder looks up its views once and then fills them in bind for whatever item it is
 * given. A tap on a row routes to that item's SPU detail through KurilRouter rather than through a
 * NavDirections object.
 */
package tech.evmeto.kuril.module.trade.flash

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.BarginsListModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class FlashSaleItemAdapter :
    PagedListAdapter<BarginsListModel.BarginsListModelItem, FlashSaleItemAdapter.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BarginsListModel.BarginsListModelItem>() {
            override fun areItemsTheSame(
                oldItem: BarginsListModel.BarginsListModelItem,
                newItem: BarginsListModel.BarginsListModelItem,
            ): Boolean {
                // Rows are matched by id, so an entry that keeps its id across reloads keeps its
                // row and is rebound only if its contents differ.
                return oldItem.id == newItem.id
            }

            // Contents are judged by equality of the whole item, so a reloaded item with changed
            // fields is rebound.
            override fun areContentsTheSame(
                oldItem: BarginsListModel.BarginsListModelItem,
                newItem: BarginsListModel.BarginsListModelItem,
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_flash_sale_list_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! holds because the list config in FlashSaleViewModel turns placeholders off; with
        // placeholders on, getItem returns null for unloaded positions and this line would throw.
        holder.bind(getItem(position)!!)
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tag = mView.findViewById<TextView>(R.id.flash_maintag)
        val desp = mView.findViewById<TextView>(R.id.flash_desp)
        val name = mView.findViewById<TextView>(R.id.flash_title)
        val price = mView.findViewById<TextView>(R.id.flash_price)
        val image = mView.findViewById<ImageView>(R.id.flash_img)

        fun bind(item: BarginsListModel.BarginsListModelItem) {
            tag.text = item.spu?.mainTag?.name ?: ""
            name.text = item.spu?.name ?: ""
            price.text = "¥ ${item.priceMin?.toDouble()?.toInt() ?: 1}"
            // The first entry of spu.images is used when that list has any; otherwise the cover
            // from spu.imgs, and the empty string only when that path is null.
            ImageLoader.loadImage(
                image,
                if (item.spu?.images?.isNotEmpty() == true) item.spu?.images?.get(0) else item.spu?.imgs?.cover
                    ?: ""
            )
            // The seven-day price is cut to a whole number the same way as the current price, with
            // the same fallback of 1.
            desp.text = "上周均价¥ ${item.price7d?.toDouble()?.toInt() ?: 1}"
            itemView.tag = item
            // The listener is set anew on every bind, so a recycled row always opens the item it
            // currently shows.
            itemView.onClick {
                val url =
                    KurilPath.spuDetail(item.spuId.toString(), 4)
                KurilRouter.navigate(url)
            }
        }
    }
}

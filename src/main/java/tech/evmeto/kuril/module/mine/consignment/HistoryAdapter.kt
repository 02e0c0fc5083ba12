/*
 * Shows paged online transaction rows in a RecyclerView. Rows come from a PagedList and are diffed
 * by the companion callback. Each holder looks up its views once. Binding fills in the first
 * product image, the spu name, the amount, a condition label taken from the first spec value, and
 * a click that opens the product's spu detail page.
 */
package tech.evmeto.kuril.module.mine.consignment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.OnlineTransactionsListModel
import tech.evmeto.kuril.network.SpecValueModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class HistoryAdapter : PagedListAdapter<OnlineTransactionsListModel.Row, HistoryAdapter.ViewHolder>(
    DIFF_CALLBACK
) {
    companion object {
        /**
         * Both checks compare only id, so a row that keeps its id but has other fields changed
         * counts as unchanged and is not rebound.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<OnlineTransactionsListModel.Row>() {
            override fun areItemsTheSame(oldItem: OnlineTransactionsListModel.Row, newItem: OnlineTransactionsListModel.Row): Boolean = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: OnlineTransactionsListModel.Row, newItem: OnlineTransactionsListModel.Row): Boolean = oldItem.id == newItem.id
        }
    }

    /**
     * Looks up the five child views once when the holder is created, so binding only has to set
     * their content.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.transaction_image_iv)
        val tvName: TextView = view.findViewById(R.id.transaction_name_tv)
        val tvStatus: TextView = view.findViewById(R.id.transaction_status_tv)
        val tvCount: TextView = view.findViewById(R.id.transaction_count_tv)
        val tvProgress: TextView = view.findViewById(R.id.transaction_progress_tv)
    }

    /**
     * Passes attachToRoot false because the RecyclerView attaches the item view itself; viewType
     * is not read since there is only one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_online_transaction, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem can return null for a position not yet loaded, and then nothing in the holder is
        // bound.
        getItem(position)?.let { data ->
            data.product?.spu?.images?.let { images ->
                if (images.isNotEmpty()) {
                    images[0]?.let { url ->
                        ImageLoader.loadImage(holder.ivImage, url, false, 1, 2)
                    }
                }
            }

            with(holder.tvName) {
                text = data.product?.spu?.name
            }

            with(holder.tvCount) {
                // The amount is formatted through a string template with a fixed suffix, so an
                // amount of 3 is shown as 3 followed by that suffix.
                text = "${data.amount}个"
            }

            with(holder) {
                // Only the first spec value is read; a null or empty list, a null first entry, or
                // an id outside the four handled cases sets neither the text nor the background.
                data.product?.specValues?.let { specValues ->
                    if (specValues.isNotEmpty()) {
                        specValues[0]?.let { model: SpecValueModel ->
                            // Spec value id decides the condition label shown on the item
                            when (model.id) {
                                6 -> {
                                    tvStatus.text = "全新"
                                    tvStatus.setBackgroundResource(R.drawable.shape_selling_status_new)
                                }

                                5 -> {
                                    tvStatus.text = "已拆袋"
                                    tvStatus.setBackgroundResource(R.drawable.shape_selling_status_unpack)
                                }

                                3 -> {
                                    tvStatus.text = "未拆盒"
                                    tvStatus.setBackgroundResource(R.drawable.shape_selling_status_pack)
                                }

                                4 -> {
                                    tvStatus.text = "拆盒未拆袋"
                                    tvStatus.setBackgroundResource(R.drawable.shape_selling_status_unbox)
                                }
                            }
                        }
                    }
                }
            }

            // A missing product or spuId falls back to an empty id when building the detail path.
            holder.itemView.onClick {
                KurilRouter.navigate(KurilPath.spuDetail((data.product?.spuId ?: "")))
            }
        }
    }
}

/*
 * Binds paged transaction rows into list items, each showing the buyer's masked nickname, avatar
 * and whole-number price. The Paging library feeds rows through DIFF_CALLBACK, which compares only
 * ids for both identity and contents, so rows with equal ids count as unchanged. getItemCount can
 * cap the visible count at maxCount while the paged list underneath keeps every loaded row.
 */
package tech.evmeto.kuril.module.topic.spu.shangou

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.OnlineTransactionsListModel
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * When maxCount is set it limits how many loaded rows are shown; null means no limit.
 */
class SpuTransactionAdapter(
    val maxCount: Int? = null
) : PagedListAdapter<OnlineTransactionsListModel.Row, SpuTransactionAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<OnlineTransactionsListModel.Row>() {
            override fun areItemsTheSame(
                oldItem: OnlineTransactionsListModel.Row,
                newItem: OnlineTransactionsListModel.Row
            ): Boolean = oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: OnlineTransactionsListModel.Row,
                newItem: OnlineTransactionsListModel.Row
            ): Boolean = oldItem.id == newItem.id

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_spu_transaction, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for placeholder positions that are not loaded yet, so those holders
        // are left unbound.
        getItem(position)?.let {
            // For a nickname "Alice", the range from 0 to 4 becomes "*****", which gives "*****e".
            // coerceAtLeast keeps an empty nickname from producing a negative end.
            it.fromUser?.let { fromUser ->
                fromUser.nickName?.let { nickName ->
                    // Mask everything except the last character of the nickname
                    holder.nameTv.text = nickName.replaceRange(0, (nickName.length - 1).coerceAtLeast(0), "*****").toString()
                }
                ImageLoader.loadImage(holder.avatarCiv, fromUser.avatar)
            }
            // The price is truncated toward zero, so 199.9 shows as ¥199.
            holder.priceTv.text = "¥${it.price?.toDouble()?.toInt().toString()}"
        }
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // With maxCount 3 and 10 loaded rows this returns 3; with 2 rows it returns 2.
        return if (maxCount != null && maxCount < count) {
            maxCount
        } else {
            count
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val avatarCiv: CircleImageView = view.findViewById(R.id.spu_transaction_avatar_civ)
        val nameTv: TextView = view.findViewById(R.id.spu_transaction_name_tv)
        val timeTv: TextView = view.findViewById(R.id.spu_transaction_time_tv)
        val priceTv: TextView = view.findViewById(R.id.spu_transaction_price_tv)
    }
}

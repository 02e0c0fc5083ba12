/*
 * Shows paged balance records in a RecyclerView. The PagedListAdapter base uses DIFF_CALLBACK to
 * match incoming pages against rows already shown. onCreateViewHolder inflates one row layout, and
 * ViewHolder looks up its four text views once. onBindViewHolder then fills those views from the
 * row at a position: the source code becomes a label through sourceValue, the amount gets two
 * decimals, and the timestamp is parsed and reformatted by TimeUtils.
 */
package tech.evmeto.kuril.module.mine.balance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.BalanceRecordListModel
import tech.evmeto.libs.utils.TimeUtils

class BalanceRecordAdapter : PagedListAdapter<BalanceRecordListModel.Row, BalanceRecordAdapter.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Maps server source codes to display labels; several withdraw codes share one label. A source
     * not listed here leaves the name text empty.
     */
    private val sourceValue: HashMap<String, String> = hashMapOf(
            "SELL" to "售出",
            "BUY" to "购买",
            "RECHARGE" to "充值",
            "WITHDRAW" to "提现",
            "WITHDRAW_REVERT" to "提现回滚",
            "AUTO_WITHDRAW" to "提现",
            "MERCHANT_WITHDRAW" to "提现",
            "SYSTEM_REFUND" to "系统退款",
            "SYSTEM_REFUND_REVERT" to "系统退款回滚",
            "ONLINE_TRANSACTION_BUY" to "寄售平台购入",
            "ONLINE_TRANSACTION_SELL" to "寄售平台售出",
            "BLIND_BOX_MACHINE_BUY" to "抽盒机购入",
            "BLIND_BOX_MACHINE_SELL" to "抽盒机售出",
            "B2C_BUY" to "商城购入",
            "B2C_SELL" to "商城售出"
    )

    companion object {
        // Both checks compare only id, so a row whose id is unchanged but whose other fields
        // differ counts as unchanged and is not rebound.
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BalanceRecordListModel.Row>() {
            override fun areItemsTheSame(oldItem: BalanceRecordListModel.Row, newItem: BalanceRecordListModel.Row): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: BalanceRecordListModel.Row, newItem: BalanceRecordListModel.Row): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for a placeholder position; then nothing is set and the holder
        // keeps its earlier text.
        getItem(position)?.let {
            // Holders are reused, so clearing first stops an unknown source from showing the
            // previous row's label.
            holder.tvName.text = ""
            // return@forEach only ends the current lambda call, so the scan continues, but map
            // keys are unique, so at most one entry matches. For example, AUTO_WITHDRAW gets the
            // same label as WITHDRAW.
            sourceValue.forEach { map ->
                if (map.key == it.source) {
                    holder.tvName.text = map.value
                    return@forEach
                }
            }

            // "0.00" always gives two decimals and keeps a zero integer part: 12.3 becomes
            // "12.30", 0.5 becomes "0.50".
            holder.tvMoney.text = DecimalFormat("0.00").format(it.amount?.toDouble())
            holder.tvNumber.text = it.sourceId
            holder.tvTime.text = TimeUtils.millis2String(TimeUtils.string2Millis(it.createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_balance_record, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.my_balance_record_name_tv)
        val tvNumber: TextView = view.findViewById(R.id.my_balance_record_number_tv)
        val tvTime: TextView = view.findViewById(R.id.my_balance_record_time_tv)
        val tvMoney: TextView = view.findViewById(R.id.my_balance_record_money_tv)
    }
}

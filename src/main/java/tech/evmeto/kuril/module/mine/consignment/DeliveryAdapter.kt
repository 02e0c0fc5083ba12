/*
 * Binds each shipment row of a mutable list into an item view, turning the row's company id and
 * status code into display text and choosing which of the delete icon, action button, image strip
 * and return details appear. The status decides what shows: only "SENDING" rows expose deletion,
 * while "RETURNING" and "EXCEPTION" rows get an action button whose label is also passed to the
 * listener as the action type. Delete and action taps go to the optional listener. The detail link
 * navigates directly through the router. Image and return sections render only when showFullInfo
 * is set.
 */
package tech.evmeto.kuril.module.mine.consignment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusTextView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.ImportExpressesListModel
import tech.evmeto.kuril.utils.Constants
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

/**
 * The list is read on every bind and count query, so any change to it must be followed by the
 * matching RecyclerView notify call to keep the rows in step with the data.
 */
class DeliveryAdapter(
    val list: MutableList<ImportExpressesListModel.Row>,
    val showFullInfo: Boolean = false,
) : RecyclerView.Adapter<DeliveryAdapter.ViewHolder>() {
    interface OnActionClickListener {
        fun onActionClick(
            view: View,
            data: ImportExpressesListModel.Row,
            type: String,
            position: Int,
        )

        fun onDeleteClick(
            view: View,
            data: ImportExpressesListModel.Row,
            position: Int,
        )

        fun onItemClick(
            view: View,
            data: ImportExpressesListModel.Row,
            position: Int,
        )
    }

    /**
     * While this is null, taps on the delete icon and action button do nothing, because they are
     * dispatched through a safe call.
     */
    var listener: OnActionClickListener? = null

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val nameNumberTv: TextView = view.findViewById(R.id.delivery_name_number_tv)
        val statusTv: TextView = view.findViewById(R.id.delivery_status_tv)
        val deleteIv: ImageView = view.findViewById(R.id.delivery_delete_iv)
        val actionTv: RadiusTextView = view.findViewById(R.id.delivery_action_tv)
        val deliveryDetailTv: TextView = view.findViewById(R.id.delivery_look_tv)
        val imageRv: RecyclerView = view.findViewById(R.id.delivery_image_rv)
        val returnInfo: TextView = view.findViewById(R.id.delivery_return_info_tv)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_delivery, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        val item = list[position] ?: return
        var content = ""
        // Scans the whole company list without stopping, so if two entries share an id the last
        // one wins; with no match, content stays empty and the line starts with a space before the
        // number.
        Constants.deliveryCompanyList.forEach {
            if (it.id == item.expressCompany) {
                content = it.name
            }
        }
        holder.nameNumberTv.text = "$content ${item.expressNumber}"
        // Any status not listed here falls to the else branch and shows the raw statusReason.
        when {
            item.status == "SENDING" -> {
                holder.statusTv.text = "在途中，待签收"
            }

            item.status == "PENDING" -> {
                holder.statusTv.text = "已签收,待验查"
            }

            item.status == "SUCCESS" -> {
                holder.statusTv.text = "验查成功"
            }

            item.status == "FAIL" -> {
                holder.statusTv.text = "验查失败"
            }

            item.status == "EXCEPTION" -> {
                holder.statusTv.text = "异常:${item.statusReason}"
            }

            item.status == "RETURNING" || item.status == "DONE" -> {
                holder.statusTv.text = "已退回"
            }

            else -> {
                holder.statusTv.text = item.statusReason
            }
        }
        // 删除按钮仅待签收显示
        if (item.status == "SENDING") {
            holder.deleteIv.visible()
        } else {
            holder.deleteIv.gone()
        }
        holder.deleteIv.onClick {
            listener?.onDeleteClick(
                holder.deleteIv,
                item,
                position,
            )
        }

        when {
            item.status == "RETURNING" -> {
                holder.actionTv.visible()
                holder.actionTv.text = "确认收货"
            }

            item.status == "EXCEPTION" && item.meta?.returnAddress == null -> {
                holder.actionTv.visible()
                holder.actionTv.text = "填写地址"
            }

            item.status == "EXCEPTION" && item.meta?.returnAddress != null -> {
                holder.actionTv.visible()
                holder.actionTv.text = "修改地址"
            }

            else -> {
                holder.actionTv.gone()
            }
        }
        if (showFullInfo) {
            // Each bind creates a fresh image adapter and horizontal layout manager for this
            // holder.
            if (item.meta?.images != null && item.meta.images.isNotEmpty()) {
                holder.imageRv.visible()
                val adapter = DeliveryImageAdapter(item.meta.images)
                holder.imageRv.layoutManager =
                    LinearLayoutManager(
                        holder.itemView.context,
                        LinearLayoutManager.HORIZONTAL,
                        false,
                    )
                holder.imageRv.adapter = adapter
            } else {
                holder.imageRv.gone()
            }
            // 展示退回地址和退回快递信息
            if (item.meta?.returnAddress != null && item.meta.returnExpress != null) {
                holder.returnInfo.visible()
                val sb = StringBuilder()
                item.meta.returnAddress?.let { address ->
                    sb.append("退回地址：").append(address.address)
                }
                item.meta.returnExpress?.let { express ->
                    sb.append("\n")
                    sb.append("退回快递信息：")
                    sb.append("${express.expressCompany} ${express.expressNumber}")
                }
                holder.returnInfo.text = sb.toString()
            } else {
                holder.returnInfo.gone()
            }
        } else {
            // Hidden in compact mode so recycled holders never keep images or return details from
            // an earlier full-info bind.
            holder.imageRv.gone()
            holder.returnInfo.gone()
        }

        holder.deliveryDetailTv.onClick {
            // A missing id, number or company is passed as an empty string. The phone comes from
            // LoginHelper, not from the row.
            KurilRouter.navigate(
                KurilPath.expressDetail(
                    item.id ?: "",
                    LoginHelper.phone,
                    item.expressNumber ?: "",
                    item.expressCompany ?: "",
                ),
            )
        }
        holder.actionTv.onClick {
            // The button's current label is sent as the type, so the listener tells
            // confirm-receipt from fill or edit address by that text; changing the label strings
            // changes what it receives.
            listener?.onActionClick(
                holder.actionTv,
                item,
                holder.actionTv.text.toString(),
                position,
            )
        }
    }
}

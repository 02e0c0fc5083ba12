/*
 * Shows a bottom-sheet payment chooser that either pays an existing order or places a new one,
 * then reports the outcome. newInstance packs the four strings into arguments, onCreate copies
 * them into fields, and onViewCreated wires the views to the view model. The radio group writes
 * payType, and the pay button reads it to call pay when orderId is set, or order otherwise.
 * Balance data picks the preselected option. Success arrives through transactionData or payStatus,
 * or through two bus events that query the transaction by tradeNoStr; dismissListener then gets
 * paid true, or a route opens when no listener is set.
 */
package tech.evmeto.kuril.module.trade.pay

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.aries.ui.view.radius.RadiusTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import tech.evmeto.kuril.R
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.ProductStatusView
import tech.evmeto.libs.extension.onClick

class PayDialog : BottomSheetDialogFragment() {

    companion object {
        const val ORDER_ID = "order_id"
        const val PRODUCT_ID = "product_id"
        const val PRICE = "price"
        const val INFO = "info"

        fun newInstance(
            orderId: String? = null,
            productId: String? = null,
            price: String,
            info: String
        ): PayDialog {
            // Values travel in arguments rather than fields so onCreate can read them again when
            // the system recreates the fragment.
            val arg = Bundle().apply {
                putString(ORDER_ID, orderId)
                putString(PRODUCT_ID, productId)
                putString(PRICE, price)
                putString(INFO, info)
            }
            return PayDialog().apply { arguments = arg }
        }
    }

    var dismissListener: OnDialogDismissListener? = null
    var orderId: String? = null
    var productId: String? = null
    var price: String? = null
    var info: String? = null

    /**
     * Written only by the radio group listener, including checks made from code, and stays null
     * until some option is checked, in which case the pay and order calls send an empty string.
     */
    var payType: String? = null

    private val payDialogViewModel: PayDialogViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = arguments?.getString(ORDER_ID)
        productId = arguments?.getString(PRODUCT_ID)
        price = arguments?.getString(PRICE)
        info = arguments?.getString(INFO)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_choose_pay_way, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Programmatic check() calls in the balance observer also land here, so loading the
        // balance sets payType without a user tap.
        view.findViewById<RadioGroup>(R.id.choose_pay_rg).setOnCheckedChangeListener { group, checkedId ->
            // 选择支付方式
            when (checkedId) {
                R.id.choose_pay_chaowanzu_rb -> payType = "BALANCE_PAY"
                R.id.choose_pay_wechat_rb -> payType = "WECHAT_PAY"
                R.id.choose_pay_zhifubao_rb -> payType = "ALI_PAY"
                else -> payType = ""
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

        view.findViewById<ProductStatusView>(R.id.choose_pay_status_tv).setStatus(6)

        // 关闭
        view.findViewById<ImageView>(R.id.choose_pay_close_iv).onClick {
            // The close icon reports an unpaid dismissal, and onCancel does the same for back
            // presses and outside taps.
            dismiss()
            dismissListener?.onDismiss()
        }

        // 支付
        view.findViewById<RadiusTextView>(R.id.choose_pay_pay_tv).onClick {
            Toast.makeText(requireActivity(), "支付中...", Toast.LENGTH_SHORT).show()
            // An empty orderId counts as no order, so the else branch places an order with
            // quantity 1 and the raw payType code, using empty strings for a missing productId,
            // price or info.
            if (!orderId.isNullOrEmpty()) {
                orderId?.apply {
                    // 有订单号，说明之前下过单了
                    val payChannelName = when (payType) {
                        "WECHAT_PAY" -> "Wx"
                        "ALI_PAY" -> "Ali"
                        "BALANCE_PAY" -> "Wallet"
                        else -> ""
                    }
                    // The pay call takes channel names rather than payType codes: WECHAT_PAY
                    // becomes Wx, ALI_PAY becomes Ali, BALANCE_PAY becomes Wallet, and null or
                    // anything else becomes an empty string.
                    payDialogViewModel.pay(this, payChannelName, "", "")
                }
            } else {
                // 没有订单号，需要下单，再支付
                payDialogViewModel.order(
                    productId ?: "",
                    price ?: "",
                    1,
                    payType ?: "",
                    info ?: ""
                )
            }
        }

        // 获取余额
        payDialogViewModel.getMyBalance()
        payDialogViewModel.balanceData.observe(viewLifecycleOwner) {
            // toInt truncates, so a total of "12.8" gives 12 and the label reads ¥12, while the
            // comparison below still uses 12.8.
            val yue = it.total?.toDouble()?.toInt() ?: 0
            // 支付金额
            val payMoney = price?.toDouble()?.toInt() ?: 0

            // When price is null, payMoney also falls back to 0, so the label shows "0".
            view.findViewById<TextView>(R.id.choose_pay_price_tv).text = price ?: payMoney.toString()

            view.findViewById<RadioButton>(R.id.choose_pay_chaowanzu_rb).run {
                text = "千岛余额：¥$yue"
                // Only a balance below the price disables the balance option.
                if ((it.total?.toDouble() ?: 0.0) < (price?.toDouble() ?: 0.0)) {
                    // 余额不足
                    isEnabled = false
                    // With a total of 12.8 and a price of 15, the balance option is disabled and
                    // this check makes the listener set payType to WECHAT_PAY.
                    view.findViewById<RadioGroup>(R.id.choose_pay_rg).check(R.id.choose_pay_wechat_rb)
                } else {
                    isEnabled = true
                    view.findViewById<RadioGroup>(R.id.choose_pay_rg).check(R.id.choose_pay_chaowanzu_rb)
                }
            }
        }

        // 储值，余额支付成功后回调
        payDialogViewModel.transactionData.observe(viewLifecycleOwner, Observer {
            // Only the SUCCESS status acts, and any other status leaves the dialog open.
            if (it.status == "SUCCESS") {
                Toast.makeText(requireActivity(), "支付成功", Toast.LENGTH_SHORT).show()
                dismiss()
                dismissListener?.onDismiss(true)
                // 没有监听对象时跳转爽货中心
                if (dismissListener == null) {
                    KurilRouter.navigate("/pages-consignment/index")
                }
            }
        })

        // 微信支付HTTP调用成功后，返回值
        LiveEventBus.get("pay_callback_event", Boolean::class.java)
            .observe(viewLifecycleOwner, Observer<Boolean> {
                if (it) {
                    // When tradeNoStr is null, nothing is queried and the dialog stays open.
                    payDialogViewModel.tradeNoStr?.apply { payDialogViewModel.queryTransaction(this) }
                } else {
                    // 调微信支付失败了
                    dismiss()
                }
            })

        // 支付宝
        LiveEventBus.get("pay_ali_callback_event", Boolean::class.java)
            .observe(viewLifecycleOwner, Observer<Boolean> {
                if (it) {
                    payDialogViewModel.tradeNoStr?.apply { payDialogViewModel.queryTransaction(this) }
                } else {
                    // 调支付失败了
                    dismiss()
                }
            })

        payDialogViewModel.payStatus.observe(viewLifecycleOwner, Observer {
            // 储值，余额支付成功后回调
            if (it) {
                Toast.makeText(requireActivity(), "支付成功", Toast.LENGTH_SHORT).show()
                // Unlike the transactionData observer, this one notifies the listener before
                // dismissing.
                dismissListener?.onDismiss(true)
                // 没有监听对象时跳转爽货中心
                if (dismissListener == null) {
                    KurilRouter.navigate("/pages-consignment/index")
                }
                dismiss()
            }
        })
    }

    /**
     * Commits with state loss allowed, so showing after the host has saved its state does not
     * throw; any IllegalStateException still raised is swallowed and the dialog is simply not
     * shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager.beginTransaction().run {
                add(this@PayDialog, tag)
                commitAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            // 添加失败时忽略
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.onDismiss()
    }

    interface OnDialogDismissListener {
        /**
         * paid defaults to false, so only the two success observers report true.
         */
        fun onDismiss(paid: Boolean = false)
    }
}

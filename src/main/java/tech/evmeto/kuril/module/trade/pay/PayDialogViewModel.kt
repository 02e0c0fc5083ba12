/*
 * Runs the payment dialog's network steps: loading the wallet balance, creating an order,
 * requesting payment and checking a wallet transaction. The calls chain as order, then pay, then
 * queryTransaction for wallet payments only. Each step runs in launch with a success block and an
 * error block. Results are published through the LiveData fields, and failures are shown as
 * toasts.
 */
package tech.evmeto.kuril.module.trade.pay

import androidx.lifecycle.MutableLiveData

import com.google.gson.internal.LinkedTreeMap
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.BalanceModel
import tech.evmeto.kuril.network.OrderReq
import tech.evmeto.kuril.network.PayReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.TransactionModel
import tech.evmeto.libs.extension.launch
import retrofit2.HttpException

class PayDialogViewModel : BaseViewModel() {

    val balanceData = MutableLiveData<BalanceModel>()
    val transactionData = MutableLiveData<TransactionModel>()
    /**
     * Set to true only when a wallet payment succeeds and there is no trade number; no path sets
     * it to false.
     */
    val payStatus = MutableLiveData<Boolean>()
    /**
     * Holds the trade number from the latest pay call. It is stored before the request runs, so it
     * is kept even when that payment fails.
     */
    var tradeNoStr: String? = null

    fun getMyBalance() {
        launch({
            val balanceModel = RetrofitRequest.apiService.getBalance()
            balanceData.value = balanceModel
        }, {

        })
    }

    fun order(productId: String,
              price: String,
              amount: Int,
              paidMethod: String, info: String) {
        launch({
            val orderReq = OrderReq(productId, price, amount, paidMethod)
            val orderModel = RetrofitRequest.apiService.order(orderReq)
            // Maps the method to the channel name that pay branches on. For example, "BALANCE_PAY"
            // becomes "Wallet", but an unknown method becomes "", which matches no branch in pay,
            // so a successful response then does nothing.
            val channel = when (paidMethod) {
                "WECHAT_PAY" -> "Wx"
                "ALI_PAY" -> "Ali"
                "BALANCE_PAY" -> "Wallet"
                else -> ""
            }
            // A missing tradeNo is passed as "", which pay treats as a wallet success without a
            // transaction lookup.
            orderModel.orderId?.let {
                pay(orderId = it, channel = channel, info = info, tradeNo = orderModel.tradeNo ?: "")
            } ?: {
                ToastUtil.toastShortMessage("创建订单失败")
            }.invoke()
        }, {
            // Error statuses are shown by HttpErrorHelper already.
            if (it !is HttpException) ToastUtil.toastShortMessage("创建订单失败")
        })
    }

    fun pay(orderId: String, channel: String, info: String, tradeNo: String) {
        tradeNoStr = tradeNo
        launch({
            val payReq = PayReq(order_id = orderId, channel = channel, info = info)
            // Any status other than 0 stops here with a toast and leaves every LiveData unchanged.
            val payModel = RetrofitRequestGO.apiService.pay(payReq)
            if (payModel.status != 0) {
                ToastUtil.toastShortMessage("支付失败")
                return@launch
            }
            when (channel) {
                "Ali" -> {
                    val data = payModel.data
                    // Gson returns a LinkedTreeMap for a JSON object. Data of any other shape
                    // skips the Alipay launch without any message.
                    if (data is LinkedTreeMap<*, *>) {
                        val map = LinkedTreeMap<String, String>()
                        data.entries.forEach {
                            val key = it.key
                            val value = it.value
                            try {
                                // A non-string value fails the cast and is left out, so a missing
                                // or non-string pay_data reaches aliPay as "".
                                map[key.toString()] = value as String
                            } catch (e: ClassCastException) {
                                e.printStackTrace()
                            }
                        }
                        PayManager.aliPay(map["pay_data"] ?: "")
                    }
                }
                "Wx" -> {
                    val data = payModel.data
                    if (data is LinkedTreeMap<*, *>) {
                        val map = LinkedTreeMap<String, String>()
                        data.entries.forEach {
                            val key = it.key
                            val value = it.value
                            try {
                                map[key.toString()] = value as String
                            } catch (e: ClassCastException) {
                                println("ERROR: $key -> $value not added, as $value is not a String")
                            }
                        }
                        // Keys are read with their exact mixed casing. Absent keys become "",
                        // except partnerid, which stays null.
                        PayManager.weChatPay(
                                nonceStr = map["nonceStr"] ?: "",
                                prepayId = map["prepayid"] ?: "",
                                timeStamp = map["timeStamp"] ?: "",
                                sign = map["paySign"] ?: "",
                                signType = map["signType"] ?: "",
                                partnerId = map["partnerid"]
                        )
                    }
                }
                "Wallet" -> {
                    // A non-empty trade number is confirmed through queryTransaction, and an empty
                    // one counts as paid at once.
                    if (tradeNo.isNotEmpty()) {
                        queryTransaction(tradeNo = tradeNo)
                    } else {
                        payStatus.value = true
                    }
                }
            }
        }, {
            it.printStackTrace()
            // Error statuses are shown by HttpErrorHelper already.
            if (it !is HttpException) ToastUtil.toastShortMessage("支付失败")
        })
    }

    fun queryTransaction(tradeNo: String) {
        launch({
            val transactionModel = RetrofitRequest.apiService.queryTransactionByOrderNo(tradeNo)
            when {
                // Only SUCCESS publishes the model. NOT_PAY, any other status and request errors
                // all leave transactionData untouched, and nothing retries.
                transactionModel.status == "NOT_PAY" -> {
                }
                transactionModel.status == "SUCCESS" -> {
                    transactionData.value = transactionModel
                }
                else -> {
                }
            }
        }, {

        })
    }
}

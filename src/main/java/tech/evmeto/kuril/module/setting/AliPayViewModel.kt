/*
 * Loads balance and user data for an Alipay withdraw and binding screen and exposes it as
 * LiveData. Each liveData block starts its request once observed. alipayAuth waits on meModel and
 * fetches an auth string only when the user has no Alipay accounts listed. withdraw posts the
 * response status into withdrawReq.
 */
package tech.evmeto.kuril.module.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import tech.evmeto.kuril.module.trade.pay.PayManager
import tech.evmeto.kuril.network.BalanceWithdrawReq
import tech.evmeto.kuril.network.BindingAlipayReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launch

class AliPayViewModel : ViewModel() {
    val balanceData = liveData {
        emit(RetrofitRequest.apiService.getBalance())
    }

    val meModel = liveData {
        emit(RetrofitRequest.apiService.userMe())
    }

    val withdrawReq = MutableLiveData<String>()

    /**
     * For a user who already has Alipay accounts, the empty MutableLiveData means observers
     * receive nothing. A failed auth request also emits nothing.
     */
    val alipayAuth = meModel.switchMap {meModel->
        if (meModel.alipayUsers.isNullOrEmpty()) {
            liveData {
                try {
                    val auth = RetrofitRequest.apiService.alipayAuthString().string()
                    emit(auth)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            MutableLiveData<String>()
        }
    }

    fun withdraw()  {
        launch({
            val resp = RetrofitRequest.apiService.balanceWithdraw(BalanceWithdrawReq())
            // A null response posts a null status.
            withdrawReq.postValue(resp?.status)
        }, {

        })
    }

    fun bindingAlipay(authInfo: String)  {
        launch({
            RetrofitRequest.apiService.bindAlipay(BindingAlipayReq(authInfo))
        }, {

        })
    }

    fun doAlipayBinding(authInfo: String) {
        PayManager.aliPayBinding(authInfo)
    }
}

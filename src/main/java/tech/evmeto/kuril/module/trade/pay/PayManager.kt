/*
 * Passes payment requests on to platform helpers: the WeChat parameters go to WeChatHelper.pay
 * unchanged, and the Alipay pay data and binding auth info go to AlipayActivity.
 */
package tech.evmeto.kuril.module.trade.pay

import tech.evmeto.kuril.utils.helper.WeChatHelper

object PayManager {

    fun weChatPay(nonceStr: String,
                  prepayId: String,
                  timeStamp: String,
                  sign: String,
                  signType: String,
                  partnerId: String?) {
        WeChatHelper.pay(nonceStr, prepayId, timeStamp, sign, signType, partnerId)
    }

    fun aliPay(payData: String) {
        AlipayActivity.start(payData)
    }

    fun aliPayBinding(authInfo: String) {
        AlipayActivity.binding(authInfo)
    }

}

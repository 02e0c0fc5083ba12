/*
 * Routes a click to the order list for "sell"; the clicked view is not used.
 */
package tech.evmeto.kuril.module.mine

import android.view.View

import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter

/**
 * 卖出订单点击事件
 */
internal object OrderSellClickAction : (View) -> Unit {
    override fun invoke(it: View) {
        //卖出订单
        KurilRouter.navigate(KurilPath.orderList("sell"))
    }
}

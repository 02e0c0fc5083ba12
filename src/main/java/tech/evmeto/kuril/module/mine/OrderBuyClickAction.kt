/*
 * Routes a click to the order list for "buy"; the clicked view is not used.
 */
package tech.evmeto.kuril.module.mine

import android.view.View

import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter

/**
 * 点击购买订单事件
 */
internal object OrderBuyClickAction : (View) -> Unit {
    override fun invoke(it: View) {
        //购买订单
        KurilRouter.navigate(KurilPath.orderList("buy"))
    }
}

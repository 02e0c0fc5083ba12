/*
 * Routes a click to the red packet page; the clicked view is not used.
 */
package tech.evmeto.kuril.module.mine

import android.view.View

import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter

/**
 * 红包点击事件
 */
internal object RedPacketClickAction : (View) -> Unit {
    override fun invoke(it: View) {
        KurilRouter.navigate(KurilPath.REDPACKET)
    }
}

/*
 * Click handler that ignores the clicked view and routes to the consignment page.
 */
package tech.evmeto.kuril.module.mine

import android.view.View

import tech.evmeto.kuril.utils.router.KurilRouter

/**
 * 代卖点击事件
 */
internal object ConsignmentClickAction : (View) -> Unit {
    override fun invoke(view: View) {
        KurilRouter.navigate("/pages-consignment/index")
    }
}

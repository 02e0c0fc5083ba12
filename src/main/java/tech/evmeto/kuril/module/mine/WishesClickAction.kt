/*
 * Click handler that ignores the clicked view and routes to the wishes page.
 */
package tech.evmeto.kuril.module.mine

import android.view.View

import tech.evmeto.kuril.utils.router.KurilRouter

/**
 * 心愿点击事件
 */
internal object WishesClickAction : (View) -> Unit {
    override fun invoke(view: View) {
        KurilRouter.navigate("/pages-market/wishes/index")
    }
}

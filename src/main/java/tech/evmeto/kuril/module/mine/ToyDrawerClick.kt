package tech.evmeto.kuril.module.mine

import android.view.View
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter

/**
 * Click handler that opens the toy drawer page.
 */
object ToyDrawerClick : (View) -> Unit {

    /**
     * The view argument is ignored; every click routes to KurilPath.TOY_DRAWER.
     */
    override fun invoke(view: View) {
        KurilRouter.navigate(KurilPath.TOY_DRAWER)
    }
}

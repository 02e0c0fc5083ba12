/*
 * Click handler that ignores the clicked view and routes to the wallet page.
 */
package tech.evmeto.kuril.module.mine

import android.view.View

import tech.evmeto.kuril.utils.router.KurilRouter

/**
 * 钱包点击事件
 */
internal object WalletClickAction : (View) -> Unit {
    override fun invoke(it: View) {
        KurilRouter.navigate("/pages-market/wallet/index")
    }
}

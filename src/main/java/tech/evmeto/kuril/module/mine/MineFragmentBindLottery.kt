package tech.evmeto.kuril.module.mine

import org.jetbrains.anko.sdk27.coroutines.onClick
import tech.evmeto.kuril.utils.router.KurilPath

/**
 * Binds the lottery entrance to open KurilPath.LOTTERY through startWebActivity.
 */
internal fun MineFragment.bindLottery() {
    entrance_lottery.onClick {
        clickAction {
            startWebActivity(KurilPath.LOTTERY)
        }
    }
}

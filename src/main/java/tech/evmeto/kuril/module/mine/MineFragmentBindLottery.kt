/*
 * Returns a click listener that opens KurilPath.LOTTERY in a web activity through clickAction.
 */
package tech.evmeto.kuril.module.mine

import android.view.View
import tech.evmeto.kuril.utils.router.KurilPath

internal fun MineFragment.mineLotteryClick(): (View) -> Unit = {
        clickAction {
            startWebActivity(KurilPath.LOTTERY)
        }
}

/*
 * Builds the poster click handler, which opens the poster web page only when the view model's
 * product triple holds a positive count.
 */
package tech.evmeto.kuril.module.mine

import android.Manifest
import android.view.View
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.libs.extension.actionWithPermission

/**
 * @description 生成海报的动作
 */
internal fun MineFragment.minePosterClick(): (View) -> Unit = {
    clickAction {
        val triple = viewModel.productTriple.value
        // Any one positive count passes, e.g. (0, 0, 2); a null triple or (0, 0, 0) shows the
        // toast instead.
        if (triple != null && (triple.first > 0 ||
                    triple.second > 0 || triple.third > 0)
        ) {
            actionWithPermission(this, listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startWebActivity(KurilPath.POSTER)
            }
        } else {
            Toast.makeText(this.requireActivity(), "需要先设置在卖的商品或者心愿单", Toast.LENGTH_SHORT)
                .show()
        }
    }
}

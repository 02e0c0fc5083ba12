/*
 * Builds a click handler that uses the navigation graph to open the user homepage for
 * LoginHelper.uid, with an empty second argument.
 */
package tech.evmeto.kuril.module.mine

import android.view.View

import androidx.navigation.fragment.findNavController

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.utils.helper.LoginHelper

/**
 * 跳转用户主页
 */
internal fun MineFragment.minePostClick(): (View) -> Unit = {
    clickAction {
        val directions = MineFragmentDirections.navUserHomepage(LoginHelper.uid, "")
        findNavController().navigate(directions)
    }
}

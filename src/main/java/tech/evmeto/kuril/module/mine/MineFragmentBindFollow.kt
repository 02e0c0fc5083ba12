package tech.evmeto.kuril.module.mine

import androidx.navigation.fragment.findNavController
import org.jetbrains.anko.sdk27.coroutines.onClick

internal fun MineFragment.bindFollow() {
    mine_follow.onClick {
        clickAction {
            // Shares the navFollow destination with bindFans; only the title string differs.
            findNavController().navigate(MineFragmentDirections.navFollow("我的关注"))
        }
    }
}

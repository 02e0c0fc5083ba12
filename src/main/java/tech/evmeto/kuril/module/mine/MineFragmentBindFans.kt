package tech.evmeto.kuril.module.mine

import androidx.navigation.fragment.findNavController
import org.jetbrains.anko.sdk27.coroutines.onClick

internal fun MineFragment.bindFans() {
    mine_fans.onClick {
        clickAction {
            // Same navFollow destination as bindFollow, differing only in the passed title.
            findNavController().navigate(MineFragmentDirections.navFollow("我的粉丝"))
        }
    }
}

package tech.evmeto.kuril.module.mine

import androidx.navigation.fragment.findNavController
import android.view.View

internal fun MineFragment.mineFollowerClick(): (View) -> Unit = {
        clickAction {
            // Same navFollow destination as mineFollowingClick, differing only in the passed title.
            findNavController().navigate(MineFragmentDirections.navFollow("我的粉丝"))
        }
}

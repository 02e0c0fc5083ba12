package tech.evmeto.kuril.module.mine

import androidx.navigation.fragment.findNavController
import android.view.View

internal fun MineFragment.mineFollowingClick(): (View) -> Unit = {
        clickAction {
            // Shares the navFollow destination with mineFollowerClick; only the title string differs.
            findNavController().navigate(MineFragmentDirections.navFollow("我的关注"))
        }
}

/*
 * Returns a click listener that, through clickAction, navigates to the user homepage destination
 * for the logged-in uid.
 */
package tech.evmeto.kuril.module.mine

import androidx.navigation.fragment.findNavController
import android.view.View
import tech.evmeto.kuril.utils.helper.LoginHelper

internal fun MineFragment.mineConstraintLayoutClick(): (View) -> Unit = {
        clickAction {
            val action = MineFragmentDirections.navUserHomepage(LoginHelper.uid, "")
            findNavController().navigate(action)
        }
}

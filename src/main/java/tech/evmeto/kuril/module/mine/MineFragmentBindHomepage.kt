package tech.evmeto.kuril.module.mine

import androidx.navigation.fragment.findNavController
import org.jetbrains.anko.sdk27.coroutines.onClick
import tech.evmeto.kuril.utils.helper.LoginHelper

internal fun MineFragment.bindHomepage() {
    me_linear.onClick {
        clickAction {
            // Takes the homepage uid from LoginHelper.uid and passes an empty string as the second
            // argument.
            val action = MineFragmentDirections.navUserHomepage(LoginHelper.uid, "")
            findNavController().navigate(action)
        }
    }
}

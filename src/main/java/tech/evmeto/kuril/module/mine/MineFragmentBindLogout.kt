/*
 * Returns a click listener that asks for confirmation before logging out. Cancel only dismisses
 * the dialog, while confirm clears the login and pops this screen.
 */
package tech.evmeto.kuril.module.mine

import android.app.AlertDialog
import androidx.navigation.fragment.findNavController
import android.view.View
import tech.evmeto.kuril.R
import tech.evmeto.kuril.utils.helper.LoginHelper

internal fun MineFragment.mineChangeAccountClick(): (View) -> Unit = {
        clickAction {
            AlertDialog.Builder(context)
                .setTitle(getString(R.string.sure_to_logout))
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog?.dismiss() }
                .setPositiveButton("确定") { dialog, _ ->
                    LoginHelper.logout()
                    // Runs after LoginHelper.logout(), so the screen below is reached with the
                    // login already cleared.
                    findNavController().popBackStack()
                    dialog?.dismiss()
                }
                .create()
                .show()
        }
}

// The project's own libs module (tech.evmeto.libs), written from its callers: shows and hides the soft keyboard.
package tech.evmeto.libs.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import tech.evmeto.libs.Utils

object KeyboardUtils {

    private fun imm(context: Context): InputMethodManager? =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    /** Hides the keyboard shown for the activity's focused view (or its window). */
    fun hideSoftInput(activity: Activity) {
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        imm(activity)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Focuses [view] and shows the keyboard for it once the view is laid out. */
    fun showSoftInput(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.post {
            @Suppress("DEPRECATION")
            imm(view.context)?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        }
    }

    /** Shows the keyboard when hidden and hides it when shown. */
    @Suppress("DEPRECATION")
    fun toggleSoftInput() {
        imm(Utils.context)?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}

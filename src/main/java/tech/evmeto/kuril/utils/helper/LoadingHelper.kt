/*
 * Shows a title-less, non-cancelable loading dialog over whichever activity AppManager reports as
 * current, through one lazily created shared instance.
 */
package tech.evmeto.kuril.utils.helper

import android.app.Dialog
import android.view.Window
import android.widget.ProgressBar
import tech.evmeto.kuril.R
import tech.evmeto.kuril.utils.AppManager

class LoadingHelper private constructor() {

    private var dialog: Dialog? = null

    private var progressBar: ProgressBar? = null

    fun show() {
        // Dismissing any earlier dialog first means repeated show calls leave only one dialog on
        // screen.
        dialog?.dismiss()
        dialog = Dialog(AppManager.instance.currentActivity())
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.view_loading)

        // With cancel off, back presses don't close the dialog, so dismiss() must be called.
        dialog?.setCancelable(false)

        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }


    companion object {

        private val sInstance: LoadingHelper by lazy { LoadingHelper() }

        fun getInstance(): LoadingHelper {
            return sInstance
        }
    }
}

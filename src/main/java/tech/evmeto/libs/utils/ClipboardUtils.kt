// The project's own libs module (tech.evmeto.libs), written from its callers: copies text to the clipboard.
package tech.evmeto.libs.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import tech.evmeto.libs.Utils

object ClipboardUtils {

    /** Puts [text] on the clipboard as plain text (null copies an empty string). */
    fun copyText(text: CharSequence?) {
        val clipboard = Utils.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}

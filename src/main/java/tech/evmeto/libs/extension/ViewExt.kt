// The project's own libs module (tech.evmeto.libs), written from its callers: View and EditText extensions.
package tech.evmeto.libs.extension

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/** Sets a click listener that hands the clicked view to [action]. */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Non-extension form, called as `gone(view)`. */
@JvmName("goneView")
fun gone(view: View) = view.gone()

/** Non-extension form, called as `visible(view)`. */
@JvmName("visibleView")
fun visible(view: View) = view.visible()

/**
 * Animates translationY to [dp] density-independent pixels: 0 puts the view back in place, a
 * view's own height in dp slides it fully out downwards (e.g. a 56dp bottom bar).
 */
fun View.animateY(dp: Int) {
    animate().translationY(dp * resources.displayMetrics.density)
        .setDuration(200L)
        .start()
}

/** Calls [action] with the new text after every change. */
fun EditText.afterTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            action(s?.toString() ?: "")
        }
    })
}

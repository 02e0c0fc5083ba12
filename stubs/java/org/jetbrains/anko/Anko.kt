// Stand-in for Anko Commons (library not served): the few helpers the app calls.
package org.jetbrains.anko

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** dp to px. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

private val asyncExecutor: ExecutorService = Executors.newCachedThreadPool()

/** Runs [task] on a background thread; an exception is logged, not rethrown. */
fun <T> T.doAsync(task: T.() -> Unit): Future<Unit> = asyncExecutor.submit<Unit> {
    try {
        this@doAsync.task()
    } catch (e: Throwable) {
        Log.e("doAsync", "background task failed", e)
    }
    Unit
}

/** Write-only: sets the background drawable resource. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(value) = setBackgroundResource(value)

fun View.setBackgroundColorResource(colorId: Int) = setBackgroundColor(context.getColor(colorId))

fun TextView.setTextResource(textId: Int) = setText(textId)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

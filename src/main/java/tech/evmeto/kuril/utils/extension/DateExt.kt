/*
 * Formats a Date as text with the given pattern and the device's default locale.
 */
package tech.evmeto.kuril.utils.extension

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.string(format: String = "yyyy-MM-dd HH:mm"): String {
    val format = SimpleDateFormat(format, Locale.getDefault())
    return format.format(this)
}

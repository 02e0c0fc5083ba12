// The project's own libs module (tech.evmeto.libs), written from its callers: dp to pixel conversion.
package tech.evmeto.libs.utils

import tech.evmeto.libs.Utils

object SizeUtils {

    /** Converts [dpValue] to whole pixels, rounded to nearest, with the app's display density. */
    fun dp2px(dpValue: Float): Int {
        val density = Utils.context.resources.displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }
}

// The project's own libs module (tech.evmeto.libs), written from its callers: a grid that lays out all rows inside a scrolling parent.
package tech.evmeto.libs.pictureSelector

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A GridLayoutManager for small grids placed inside a scroll view: it measures to the full
 * height of its rows (wrap_content) and never scrolls itself in its orientation, so the page
 * scrolls instead.
 */
class FullyGridLayoutManager(
    context: Context?,
    spanCount: Int,
    orientation: Int,
    reverseLayout: Boolean
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}

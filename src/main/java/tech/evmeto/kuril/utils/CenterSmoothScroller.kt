package tech.evmeto.kuril.utils

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smooth-scrolls the target position into the middle of the list instead of just into view.
 */
class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    /**
     * The distance that puts the centre of the view on the centre of the box, e.g. a view at
     * 900..1100 in a box of 0..1000 moves by 500 - 1000 = -500.
     */
    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
}

/*
 * Callback a search list uses to report a tapped item and its position.
 */
package tech.evmeto.kuril.module.search

import android.view.View

interface OnSearchClickListener<T> {
    fun onClick(view: View, data: T, position: Int)
}

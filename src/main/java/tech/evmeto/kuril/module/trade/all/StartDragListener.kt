/*
 * Callback that lets the adapter ask its owner to begin dragging a row.
 */
package tech.evmeto.kuril.module.trade.all

import androidx.recyclerview.widget.RecyclerView

/**
 * 开始拖拽的回调接口
 */
interface StartDragListener {
    fun startDragItem(holder: RecyclerView.ViewHolder)
}

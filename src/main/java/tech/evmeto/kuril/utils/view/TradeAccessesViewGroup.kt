/*
 * Stacks one TradeAccessesItemView per AccessModel, in list order.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import tech.evmeto.kuril.network.AccessModel

class TradeAccessesViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): LinearLayout(context, attrs) {
    /**
     * Appends without clearing existing children; an empty list adds nothing.
     */
    fun setModel(model: List<AccessModel>) {
        model.forEach {
            addView(TradeAccessesItemView(context = context, model = it))
        }
    }
}

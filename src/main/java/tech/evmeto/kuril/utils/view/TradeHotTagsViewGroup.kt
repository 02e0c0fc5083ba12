/*
 * Shows a horizontal row of hot-tag cards, one per model. Each card loads its own data.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import tech.evmeto.kuril.network.HotTagModel

class TradeHotTagsViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Appends to any existing children. Earlier cards are not removed.
     */
    fun setTags(hotTags: List<HotTagModel>) {
        orientation = HORIZONTAL
        hotTags.forEach {
            addView(TradeHotTagsItemView(context, model = it))
        }
    }
}

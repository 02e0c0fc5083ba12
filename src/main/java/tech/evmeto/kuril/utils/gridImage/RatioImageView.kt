package tech.evmeto.kuril.utils.gridImage

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * One image cell of a NineGridLayout; the layout sizes it (square cells, or the size given to
 * setOneImageLayoutParams for a single image).
 */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        scaleType = ScaleType.CENTER_CROP
    }
}

// The project's own libs module (tech.evmeto.libs), written from its callers: binds data items to NineGridImageView cells.
package tech.evmeto.libs.nineGridImage

import android.content.Context
import android.widget.ImageView

/** Tells a [NineGridImageView] how to show an item of type [T] and what clicks do. */
abstract class NineGridImageViewAdapter<T> {

    /** Shows [t] in [imageView]. */
    abstract fun onDisplayImage(context: Context?, imageView: ImageView?, t: T?)

    /** Called when the cell at [index] is tapped; [list] is the whole data set. */
    open fun onItemImageClick(context: Context?, imageView: ImageView?, index: Int, list: List<T>?) {}

    /** Called on a long press; return true when the press was handled. */
    open fun onItemImageLongClick(context: Context?, imageView: ImageView?, index: Int, list: List<T>?): Boolean = false

    /** Creates a cell's view: a centre-cropping ImageView. */
    open fun generateImageView(context: Context?): ImageView =
        ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
}

// The project's own libs module (tech.evmeto.libs), written from its callers: lays up to nine images out in a grid.
package tech.evmeto.libs.nineGridImage

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import kotlin.math.min

/**
 * Up to nine images in square cells: one image at two thirds of the width, four as 2 x 2, other
 * counts in rows of three, with a 4dp gap. Cells come from [adapter], which also binds them and
 * handles clicks. Set the adapter before [setImagesData].
 */
class NineGridImageView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    var adapter: NineGridImageViewAdapter<T>? = null

    private val gap = (4 * resources.displayMetrics.density + 0.5f).toInt()
    private var data: List<T> = emptyList()
    private val imageViews = mutableListOf<ImageView>()
    private var columnCount = 0
    private var rowCount = 0
    private var cellSize = 0

    /** Shows [list] (items past the ninth are ignored); null or empty hides every cell. */
    fun setImagesData(list: List<T>?) {
        val items = list.orEmpty().take(MAX_COUNT)
        data = items
        val adapter = adapter
        if (items.isEmpty() || adapter == null) {
            removeAllViews()
            requestLayout()
            return
        }
        columnCount = when (items.size) {
            1 -> 1
            4 -> 2
            else -> 3
        }
        rowCount = (items.size + columnCount - 1) / columnCount

        while (imageViews.size < items.size) {
            val index = imageViews.size
            val imageView = adapter.generateImageView(context)
            imageView.setOnClickListener {
                this.adapter?.onItemImageClick(context, imageView, index, data)
            }
            imageView.setOnLongClickListener {
                this.adapter?.onItemImageLongClick(context, imageView, index, data) ?: false
            }
            imageViews.add(imageView)
        }
        removeAllViews()
        for (i in items.indices) {
            val imageView = imageViews[i]
            addView(imageView, generateDefaultLayoutParams())
            adapter.onDisplayImage(context, imageView, items[i])
        }
        requestLayout()
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val contentWidth = width - paddingLeft - paddingRight
        var height = paddingTop + paddingBottom
        if (data.isNotEmpty() && contentWidth > 0) {
            cellSize = if (data.size == 1) contentWidth * 2 / 3 else (contentWidth - gap * 2) / 3
            height += cellSize * rowCount + gap * (rowCount - 1)
            val spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY)
            for (i in 0 until childCount) getChildAt(i).measure(spec, spec)
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = min(childCount, data.size)
        for (i in 0 until count) {
            val row = i / columnCount
            val column = i % columnCount
            val left = paddingLeft + column * (cellSize + gap)
            val top = paddingTop + row * (cellSize + gap)
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize)
        }
    }

    private companion object {
        const val MAX_COUNT = 9
    }
}

package tech.evmeto.kuril.utils.gridImage

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays out up to nine images: one image at the size displayOneImage gives it, four in a 2 x 2
 * grid, any other count in rows of three square cells. Subclasses load the images and handle
 * clicks.
 */
abstract class NineGridLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    protected val mContext: Context = context

    /** Gap between cells, 4dp. */
    private val spacing = (4 * resources.displayMetrics.density).toInt()

    private var urlList: List<String> = emptyList()
    private var oneImageWidth = 0
    private var oneImageHeight = 0

    /**
     * Loads a single image into [imageView] given the grid's width; returns true when the default
     * square cell should be used instead of a size set through setOneImageLayoutParams.
     */
    protected abstract fun displayOneImage(imageView: RatioImageView, url: String, parentWidth: Int): Boolean

    protected abstract fun displayImage(imageView: RatioImageView, url: String)

    protected abstract fun onClickImage(position: Int, url: String, urlList: List<String>)

    /** Shows the first nine of [urls]. */
    fun setUrlList(urls: List<String>) {
        urlList = urls.take(9)
        oneImageWidth = 0
        oneImageHeight = 0
        removeAllViews()
        urlList.forEachIndexed { index, url ->
            val imageView = RatioImageView(context)
            imageView.setOnClickListener { onClickImage(index, url, urlList) }
            addView(imageView)
        }
        requestLayout()
        post { bindImages() }
    }

    private fun bindImages() {
        if (urlList.size == 1) {
            if (displayOneImage(getChildAt(0) as RatioImageView, urlList[0], width)) {
                setOneImageLayoutParams(getChildAt(0) as RatioImageView, cellSize(width), cellSize(width))
            }
        } else {
            urlList.forEachIndexed { index, url -> displayImage(getChildAt(index) as RatioImageView, url) }
        }
    }

    /** Sets the size of the single image and lays the grid out again. */
    protected fun setOneImageLayoutParams(imageView: RatioImageView, width: Int, height: Int) {
        oneImageWidth = width
        oneImageHeight = height
        imageView.layoutParams = LayoutParams(width, height)
        requestLayout()
    }

    private fun columns() = if (urlList.size == 4) 2 else 3

    private fun cellSize(totalWidth: Int) = (totalWidth - spacing * 2) / 3

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = when {
            urlList.isEmpty() -> 0
            urlList.size == 1 && oneImageHeight > 0 -> oneImageHeight
            else -> {
                val rows = (urlList.size + columns() - 1) / columns()
                rows * cellSize(width) + (rows - 1) * spacing
            }
        }
        for (i in 0 until childCount) {
            val size = cellSize(width)
            val w = if (urlList.size == 1 && oneImageWidth > 0) oneImageWidth else size
            val h = if (urlList.size == 1 && oneImageHeight > 0) oneImageHeight else size
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val size = cellSize(r - l)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val left = (i % columns()) * (size + spacing)
            val top = (i / columns()) * (size + spacing)
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }
}

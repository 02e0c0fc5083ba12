// The project's own libs module (tech.evmeto.libs), written from its callers: Glide-backed image loading into ImageViews.
package tech.evmeto.libs.imageEngine

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import tech.evmeto.libs.Utils
import tech.evmeto.libs.extension.lfitW320Jpg
import java.io.File
import java.security.MessageDigest

/**
 * Loads images with Glide. A model may be a URL or file path (String), a Uri, a File, a Bitmap or
 * a drawable resource id (Int); null clears the view. Loads into views of a destroyed activity are
 * skipped.
 */
object ImageLoader {

    /**
     * [centerCrop] crops to the view's size. When both [widthRatio] and [heightRatio] are above 0
     * the picture is centre-cropped to that aspect ratio instead (1, 1 gives a square).
     */
    fun loadImage(
        imageView: ImageView,
        url: Any?,
        centerCrop: Boolean = false,
        widthRatio: Int = 0,
        heightRatio: Int = 0
    ) {
        val transformation: Transformation<Bitmap>? = when {
            widthRatio > 0 && heightRatio > 0 -> RatioCrop(widthRatio, heightRatio)
            centerCrop -> CenterCrop()
            else -> null
        }
        load(imageView, url, transformation, false)
    }

    /** Same as the ratio form: the picture is cropped to [width]:[height]. */
    fun loadImage(imageView: ImageView, url: String?, width: Int, height: Int) {
        loadImage(imageView, url, false, width, height)
    }

    /**
     * Centre-crops and rounds corners by [radius] dp. [cornerType] picks the corners: 0 all,
     * 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, 5 top, 6 bottom, 7 left, 8 right.
     * [isGif] plays an animated GIF.
     */
    fun loadImage(imageView: ImageView, url: String?, radius: Int, cornerType: Int, isGif: Boolean = false) {
        val r = radius * imageView.resources.displayMetrics.density
        val tl = cornerType in intArrayOf(0, 1, 5, 7)
        val tr = cornerType in intArrayOf(0, 2, 5, 8)
        val bl = cornerType in intArrayOf(0, 3, 6, 7)
        val br = cornerType in intArrayOf(0, 4, 6, 8)
        val corners = GranularRoundedCorners(
            if (tl) r else 0f, if (tr) r else 0f, if (br) r else 0f, if (bl) r else 0f
        )
        load(imageView, url, MultiTransformation(CenterCrop(), corners), isGif)
    }

    /** Extension form, `imageView.loadImage(url)`. */
    fun ImageView.loadImage(url: String?) {
        loadImage(this, url)
    }

    /** `imageView.loadImageW320(url)`: loads the 320px-wide rendition of a remote image. */
    fun ImageView.loadImageW320(url: String?) {
        loadImage(this, url?.lfitW320Jpg())
    }

    /**
     * Rounded-corner image. [cornerRound] is in pixels (default 4dp). [isCenterCrop] crops to the
     * view before rounding; [isCircle] crops to a circle instead.
     */
    fun loadCornerImage(
        imageView: ImageView,
        url: Any?,
        cornerRound: Float = 4 * imageView.resources.displayMetrics.density,
        isCenterCrop: Boolean = false,
        isCircle: Boolean = false
    ) {
        val transformation: Transformation<Bitmap> = when {
            isCircle -> CircleCrop()
            isCenterCrop -> MultiTransformation(
                CenterCrop(), GranularRoundedCorners(cornerRound, cornerRound, cornerRound, cornerRound)
            )
            else -> GranularRoundedCorners(cornerRound, cornerRound, cornerRound, cornerRound)
        }
        load(imageView, url, transformation, false)
    }

    /** Rounded-corner image with an integer [radius] in pixels. */
    fun loadCornerImage(imageView: ImageView, url: String?, radius: Int) {
        loadCornerImage(imageView, url, radius.toFloat())
    }

    /**
     * Downloads [url] into Glide's disk cache. The returned target's `get()` blocks until the
     * file is there, so call it off the main thread.
     */
    fun downLoadImage(url: String?): FutureTarget<File> =
        Glide.with(Utils.context).downloadOnly().load(url).submit()

    private fun load(imageView: ImageView, model: Any?, transformation: Transformation<Bitmap>?, isGif: Boolean) {
        if (isDestroyed(imageView.context)) return
        val options = if (transformation != null) RequestOptions().transform(transformation) else RequestOptions()
        val manager = Glide.with(imageView)
        if (isGif) {
            manager.asGif().load(model).apply(options).into(imageView)
        } else if (model is Bitmap) {
            manager.load(model).apply(options).into(imageView)
        } else {
            manager.load(model).apply(options).into(imageView)
        }
    }

    private fun isDestroyed(context: Context?): Boolean {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c.isFinishing || c.isDestroyed
            c = c.baseContext
        }
        return false
    }

    /** Centre-crops the source bitmap to a widthRatio:heightRatio aspect ratio. */
    private class RatioCrop(private val widthRatio: Int, private val heightRatio: Int) : BitmapTransformation() {

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            var width = toTransform.width
            var height = (width.toLong() * heightRatio / widthRatio).toInt()
            if (height > toTransform.height) {
                height = toTransform.height
                width = (height.toLong() * widthRatio / heightRatio).toInt()
            }
            if (width <= 0 || height <= 0) return toTransform
            return TransformationUtils.centerCrop(pool, toTransform, width, height)
        }

        override fun equals(other: Any?): Boolean =
            other is RatioCrop && other.widthRatio == widthRatio && other.heightRatio == heightRatio

        override fun hashCode(): Int = ID.hashCode() * 31 + widthRatio * 1000 + heightRatio

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("$ID:$widthRatio:$heightRatio".toByteArray(Charsets.UTF_8))
        }

        companion object {
            private const val ID = "tech.evmeto.libs.imageEngine.RatioCrop"
        }
    }
}

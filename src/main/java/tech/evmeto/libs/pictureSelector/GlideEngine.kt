// The project's own libs module (tech.evmeto.libs), written from its callers: PictureSelector's image engine backed by Glide.
package tech.evmeto.libs.pictureSelector

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** Loads the gallery's thumbnails, folder covers and previews with Glide. Use [createGlideEngine]. */
class GlideEngine private constructor() : ImageEngine {

    /**
     * Plain load with no size or transform, so Glide sizes the request to the view itself.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        // Every load starts with this check because Glide.with throws for a destroyed activity, so
        // a call that arrives after the screen has closed is dropped instead.
        if (isDestroyed(context)) return
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Preview: long pictures (far taller than wide) go to the zoomable [longImageView] when one is
     * given; the others show in [imageView]. [callback] hears when loading starts and ends.
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        if (isDestroyed(context)) return
        // asBitmap gives the decoded pixels, and their width and height decide below which of the
        // two views shows the picture.
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // A failed load also hides the indicator, which would otherwise stay up, since
                // setResource is not reached.
                callback?.onHideLoading()
            }

            override fun setResource(resource: Bitmap?) {
                // The indicator is hidden before the null check, so an empty result also clears
                // it.
                callback?.onHideLoading()
                if (resource == null) return
                val isLong = MediaUtils.isLongImg(resource.width, resource.height)
                // A long picture with no long view given falls to the else branch and shows in
                // imageView like any other.
                if (isLong && longImageView != null) {
                    longImageView.visibility = View.VISIBLE
                    imageView.visibility = View.GONE
                    longImageView.isQuickScaleEnabled = true
                    longImageView.isZoomEnabled = true
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    // Each image gets the same starting state (scale 0, centre (0,0), orientation
                    // 0) rather than one kept from an earlier picture.
                    longImageView.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    // A long view left visible by an earlier long picture is hidden here, so only
                    // imageView shows.
                    longImageView?.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    /** Album folder cover: a 180px centre-cropped square with rounded corners. */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        if (isDestroyed(context)) return
        // The transforms run in order: the square crop comes first and the corners are rounded on
        // it, so the crop cannot cut the rounded corners off.
        Glide.with(context).asBitmap().load(url)
            .override(180, 180)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(imageView)
    }

    /** Gallery grid cell: a 200px centre-cropped square. */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (isDestroyed(context)) return
        Glide.with(context).load(url)
            .override(200, 200)
            .centerCrop()
            .into(imageView)
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it meets an activity, for example
     * an activity wrapped in a themed context.
     */
    private fun isDestroyed(context: Context?): Boolean {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c.isFinishing || c.isDestroyed
            c = c.baseContext
        }
        // Application and other non-activity contexts end here as not destroyed, so loading goes
        // ahead.
        return false
    }

    companion object {
        /**
         * by lazy builds the single engine on first use, synchronized by default, so concurrent
         * callers get the same instance.
         */
        private val instance: GlideEngine by lazy { GlideEngine() }

        fun createGlideEngine(): GlideEngine = instance
    }
}

/*
 * Adapts Glide to the Unicorn image loader interface. loadImage decodes the uri as a Bitmap into a
 * custom target and reports the result through the listener, while loadImageSync never loads
 * anything and returns null.
 */
package tech.evmeto.kuril.utils.unicorn

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

/**
 * UniCornGlideImageLoader
 * @Description: 七鱼客服用的图片加载器
 */
class UniCornGlideImageLoader(
    val context: Context
) : UnicornImageLoader {
    override fun loadImage(uri: String?, width: Int, height: Int, listener: ImageLoaderListener?) {
        var width = width
        var height = height
        // A zero or negative size in either dimension switches both to Target.SIZE_ORIGINAL, so a
        // request of 0x300 loads at the image's own size instead of passing an invalid size to
        // CustomTarget.
        if (width <= 0 || height <= 0) {
            width = Target.SIZE_ORIGINAL
            height = Target.SIZE_ORIGINAL
        }

        // The listener is called on success and on failure. Cleared and started loads are ignored.
        Glide.with(context).asBitmap().load(uri).into(object : CustomTarget<Bitmap>(width, height) {
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener?.onLoadFailed(Exception("Image load failed: $uri"))
            }

            override fun onLoadStarted(placeholder: Drawable?) {
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                listener?.onLoadComplete(resource)
            }

        })
    }

    /**
     * Always returns null without loading, so synchronous callers never get a bitmap.
     */
    override fun loadImageSync(uri: String, width: Int, height: Int): Bitmap? {
        return null
    }

}

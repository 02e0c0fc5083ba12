// Stand-in for Tencent TUIKit's GlideEngine (library not served): loads images through Glide.
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object GlideEngine {
    /** Loads filePath (a path or URL) center-cropped with corners rounded by radius pixels. */
    @JvmStatic
    fun loadCornerImage(imageView: ImageView, filePath: String?, radius: Int) {
        val options = if (radius > 0) RequestOptions().transform(CenterCrop(), RoundedCorners(radius))
        else RequestOptions().transform(CenterCrop())
        Glide.with(imageView).load(filePath).apply(options).into(imageView)
    }
}

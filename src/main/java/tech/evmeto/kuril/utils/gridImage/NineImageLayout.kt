/*
 * Grid of images built on NineGridLayout that loads each cell through ImageLoader with rounded
 * corners and passes cell clicks to one optional listener. A lone image is handled separately.
 * When isOneImageMatchParent is set, Glide decodes the bitmap first so the view can be sized to
 * the full parent width at the image's aspect ratio. Otherwise the view gets a fixed 200dp height
 * and loads by URL. The flag comes from XML at construction or can be set later, and it is read
 * each time a single image is shown.
 */
package tech.evmeto.kuril.utils.gridImage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.logger.Logger
import com.yalantis.ucrop.util.ScreenUtils
import tech.evmeto.libs.R
import tech.evmeto.libs.extension.fillW300H300Jpg
import tech.evmeto.libs.extension.lfitW750Jpg
import tech.evmeto.libs.imageEngine.ImageLoader

class NineImageLayout : NineGridLayout {

    private var onImageClickListener: OnImageClickListener? = null
    //单张图展示是否为满屏宽
    var isOneImageMatchParent : Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Index 0 is the first attribute declared in the NineImageLayout styleable, and the array
        // is recycled right after reading so the TypedArray goes back to its pool.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NineImageLayout)
        isOneImageMatchParent = typedArray.getBoolean(0, false)
        typedArray.recycle()
    }


    override fun displayOneImage(imageView: RatioImageView, url: String, parentWidth: Int): Boolean {

        if (isOneImageMatchParent){
            Glide.with(imageView.context).asBitmap()
                    .load(url.lfitW750Jpg())
                    .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                    .into(object : SimpleTarget<Bitmap>() {

                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                            Logger.i("-----------------压缩前图片的大小" + bitmap.byteCount / 1024 / 1024
                                    + "M宽度为" + bitmap.width + "高度为" + bitmap.height)
                            //设置ImageView填充类型为fitXY
                            imageView.scaleType = ImageView.ScaleType.FIT_XY
                            val matrix = Matrix()


                            // Halving keeps the aspect ratio, so the height below is parentWidth
                            // times height over width: a 1500x1000 decode scales to 750x500, and a
                            // 1080 parent gets a 1080x720 view.
                            matrix.setScale(0.5f, 0.5f)
                            val scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)


                            //设置控件的长宽
                            setOneImageLayoutParams(imageView, parentWidth, parentWidth * scaled.height / scaled.width)


                            // The full decoded bitmap is what gets drawn here, not the scaled
                            // copy, with a 16f corner radius.
                            ImageLoader.loadCornerImage(imageView, bitmap, 16.0f)
                            Logger.i("----------------压缩后图片的大小" + scaled.byteCount / 1024 / 1024
                                    + "M宽度为" + scaled.width + "高度为" + scaled.height)
                        }
                    })

        }else {
            //控制图片为多大显示
            setOneImageLayoutParams(imageView, parentWidth, ScreenUtils.dip2px(mContext, 200f))
            ImageLoader.loadCornerImage(imageView, url.lfitW750Jpg())
        }


        // Both branches return false, and in the Glide branch the view is sized later, once
        // decoding finishes.
        return false
    }

    override fun displayImage(imageView: RatioImageView, url: String) {
        ImageLoader.loadCornerImage(imageView, url.fillW300H300Jpg())
    }

    /**
     * Only the clicked URL reaches the listener; the position and full list are dropped.
     */
    override fun onClickImage(position: Int, url: String, urlList: List<String>) {
        onImageClickListener?.onImageClick(url)
    }

    fun setOnImageClickListener(onImageClickListener: OnImageClickListener?) {
        this.onImageClickListener = onImageClickListener
    }

    /**
     * 点击事件接口
     */
    interface OnImageClickListener {
        fun onImageClick(url: String)
    }

}

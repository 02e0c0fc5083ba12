/*
 * Holds a ViewPager2 and a counter label stacked in one FrameLayout, both fed from the shared
 * attachments list. setAttachments replaces that list, refreshes the inner PageAdapter and resets
 * the pager and counter to the first page. Each page shows the attachment's url as a cropped
 * image, with a play icon over videos. A tap on a page calls open, which finds the hosting
 * Activity and hands the attachment to PictureSelector, either to play a video or to preview
 * images.
 */
package tech.evmeto.kuril.utils.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.AttachmentModel
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.pictureSelector.GlideEngine

/**
 * Pages through a post's attachments, images and videos, with a "1/3" counter in the corner.
 * Tapping an image opens the full-screen preview of the post's images; tapping a video plays it.
 */
class PostViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val pager = ViewPager2(context)
    private val counter = TextView(context)
    /**
     * Read by the adapter, the counter and open; only setAttachments replaces it, so all three
     * always see the same list.
     */
    private var attachments: List<AttachmentModel> = emptyList()

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val density = resources.displayMetrics.density
        counter.setTextColor(Color.WHITE)
        counter.textSize = 12f
        counter.setBackgroundColor(0x80000000.toInt())
        // Sizes are given in dp and converted to pixels with the screen density, e.g. 8dp at
        // density 3 becomes 24px.
        counter.setPadding((8 * density).toInt(), (2 * density).toInt(), (8 * density).toInt(), (2 * density).toInt())
        addView(counter, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
            setMargins(0, (8 * density).toInt(), (8 * density).toInt(), 0)
        })
        pager.adapter = PageAdapter()
        // Keeps the counter in step when the user swipes between pages.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showCounter(position)
            }
        })
    }

    /** Shows the post's attachments from the first one on. */
    fun setAttachments(post: TopicDetailPostModel) {
        attachments = post.attachments ?: emptyList()
        // The adapter is refreshed before the jump to page 0, so the pager already holds the new
        // item count.
        pager.adapter?.notifyDataSetChanged()
        pager.setCurrentItem(0, false)
        // Called directly because onPageSelected may not fire when the pager is already on page 0.
        showCounter(0)
    }

    private fun showCounter(position: Int) {
        // With zero or one attachment the counter is hidden; otherwise, e.g., position 1 of 3
        // reads "2/3".
        if (attachments.size > 1) {
            counter.visible()
            counter.text = "${position + 1}/${attachments.size}"
        } else {
            counter.gone()
        }
    }

    private fun open(position: Int) {
        // With no Activity behind the context, the tap does nothing.
        val activity = findActivity(context) ?: return
        val attachment = attachments[position]
        if (attachment.type == "video") {
            PictureSelector.create(activity).externalPictureVideo(attachment.url)
            return
        }
        // The preview holds only the images, so the tapped position is mapped into that list, e.g.
        // attachments [video, image, image] tapped at 2 open the preview at 1.
        val images = attachments.filter { it.type != "video" }
        PictureSelector.create(activity)
            .themeStyle(R.style.picture_default_style)
            .isNotPreviewDownload(true)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .openExternalPreview(images.indexOf(attachment), images.map { LocalMedia.parseHttpLocalMedia(it.url, it.type) })
    }

    /**
     * Unwraps nested ContextWrappers until an Activity is found, or returns null when the chain
     * ends without one.
     */
    private fun findActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    private class PageHolder(val page: FrameLayout, val image: ImageView, val play: ImageView) :
        RecyclerView.ViewHolder(page)

    private inner class PageAdapter : RecyclerView.Adapter<PageHolder>() {
        override fun getItemCount() = attachments.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val page = FrameLayout(parent.context)
            page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            page.setBackgroundColor(Color.BLACK)
            val image = ImageView(parent.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            page.addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            val play = ImageView(parent.context)
            play.setImageResource(android.R.drawable.ic_media_play)
            play.contentDescription = "播放"
            page.addView(play, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            return PageHolder(page, image, play)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val attachment = attachments[position]
            // Videos also load their url into the image view, which serves as the page's picture
            // under the play icon.
            ImageLoader.loadImage(holder.image, attachment.url, true)
            if (attachment.type == "video") holder.play.visible() else holder.play.gone()
            // The listener is set again on every bind, so a recycled holder opens its current
            // position rather than an earlier one.
            holder.page.onClick { open(position) }
        }
    }
}

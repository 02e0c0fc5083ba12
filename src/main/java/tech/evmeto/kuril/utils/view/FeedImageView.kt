/*
 * Shows a feed post's images in one of three layouts picked by how many URLs are given: a single
 * frame, a two-image row, or a three-image grid with a count label. setImage hides the two unused
 * layouts and passes each shown ImageView with its URL to ImageLoader.loadCornerImage. The layout
 * is inflated once, at construction, and is reused on every later call.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.view_feed_image.view.*

import tech.evmeto.kuril.R
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

class FeedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  FrameLayout(context, attrs) {
  
  init {
    LayoutInflater.from(context).inflate(R.layout.view_feed_image, this, true)
  }
  
  fun setImage(list: List<String?>) {
    when (list.size) {
      1 -> {
        feed_image_one_fl.visible()
        feed_image_two_ll.gone()
        feed_image_more_ll.gone()
        ImageLoader.loadCornerImage(feed_image_one_iv, list[0])
      }
      2 -> {
        feed_image_one_fl.gone()
        feed_image_two_ll.visible()
        feed_image_more_ll.gone()
        ImageLoader.loadCornerImage(feed_image_two_left_iv, list[0])
        ImageLoader.loadCornerImage(feed_image_two_right_iv, list[1])
      }
      else -> {
        feed_image_one_fl.gone()
        feed_image_two_ll.gone()
        feed_image_more_ll.visible()
        ImageLoader.loadCornerImage(feed_image_more_one_iv, list[0])
        ImageLoader.loadCornerImage(feed_image_more_two_iv, list[1])
        ImageLoader.loadCornerImage(feed_image_more_three_iv, list[2])
        // With five URLs, only three are drawn and the label reads "+5", the full list size; with
        // exactly three URLs the label is hidden.
        if (list.size > 3) {
          feed_image_more_count_tv.visible()
          feed_image_more_count_tv.text = "+${list.size}"
        } else {
          feed_image_more_count_tv.gone()
        }
      }
    }
  }
}

/*
 * Builds the navigation action that moves to the image tagging destination, carrying a chosen
 * media item and its label. The outer class cannot be instantiated, so callers use the companion
 * factory. The factory returns a private data class whose action id and argument Bundle are what a
 * NavController reads when it navigates with it.
 */
package tech.evmeto.kuril.module.topic.detail

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.luck.picture.lib.entity.LocalMedia

import java.io.Serializable

import tech.evmeto.kuril.R
import tech.evmeto.kuril.utils.data.ImageLabelEvent

class TopicDetailPublishFragmentDirections private constructor() {
  private data class AddImageTag(
    val media: LocalMedia,
    val label: ImageLabelEvent
  ) : NavDirections {
    override fun getActionId(): Int = R.id.addImageTag

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Each argument is stored as Parcelable if its declared class implements that interface,
        // and otherwise as Serializable. A class that implements neither makes every call throw.
        if (Parcelable::class.java.isAssignableFrom(LocalMedia::class.java)) {
          result.putParcelable("media", media as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(LocalMedia::class.java)) {
          result.putSerializable("media", media as Serializable)
        } else {
          throw UnsupportedOperationException(LocalMedia::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }

        // The label is checked in the same order as the media; if the media check throws, the
        // label check is never reached.
        if (Parcelable::class.java.isAssignableFrom(ImageLabelEvent::class.java)) {
          result.putParcelable("label", label as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ImageLabelEvent::class.java)) {
          result.putSerializable("label", label as Serializable)
        } else {
          throw UnsupportedOperationException(ImageLabelEvent::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
      }
  }

  companion object {
    fun addImageTag(media: LocalMedia, label: ImageLabelEvent): NavDirections = AddImageTag(media,
        label)
  }
}

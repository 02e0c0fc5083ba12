/*
 * Carries the media item and the label event for the image tag screen, and converts them to and
 * from a Bundle under the keys "media" and "label". toBundle picks putParcelable or
 * putSerializable per type by checking its class at runtime. fromBundle reads each value back and
 * throws if a key is missing or its value is null, because both are required with no default.
 */
package tech.evmeto.kuril.module.topic.detail.imageTag

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.luck.picture.lib.entity.LocalMedia
import java.io.Serializable
import tech.evmeto.kuril.utils.data.ImageLabelEvent

data class ImageTagFragmentArgs(
    val media: LocalMedia,
    val label: ImageLabelEvent
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is on the declared class, not the instance. Parcelable is tested first, so a
        // type implementing both interfaces is stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(LocalMedia::class.java)) {
            result.putParcelable("media", this.media as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(LocalMedia::class.java)) {
            result.putSerializable("media", this.media as Serializable)
        } else {
            // Reached only when LocalMedia implements neither interface, so no Bundle is returned
            // at all.
            throw UnsupportedOperationException(LocalMedia::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(ImageLabelEvent::class.java)) {
            result.putParcelable("label", this.label as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ImageLabelEvent::class.java)) {
            result.putSerializable("label", this.label as Serializable)
        } else {
            throw UnsupportedOperationException(ImageLabelEvent::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ImageTagFragmentArgs {
            // Setting the class loader lets the Bundle rebuild app and library classes such as
            // LocalMedia when it unparcels them.
            bundle.classLoader = ImageTagFragmentArgs::class.java.classLoader
            val __media : LocalMedia?
            if (bundle.containsKey("media")) {
                if (Parcelable::class.java.isAssignableFrom(LocalMedia::class.java) ||
                        Serializable::class.java.isAssignableFrom(LocalMedia::class.java)) {
                    // bundle.get returns the value however it was stored. The cast is nullable so
                    // the check below can report a null with a clear message instead of failing
                    // the cast.
                    __media = bundle.get("media") as LocalMedia?
                } else {
                    throw UnsupportedOperationException(LocalMedia::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__media == null) {
                    throw IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.")
                }
            } else {
                // A missing key is fatal because no default value exists for this argument.
                throw IllegalArgumentException("Required argument \"media\" is missing and does not have an android:defaultValue")
            }
            val __label : ImageLabelEvent?
            if (bundle.containsKey("label")) {
                if (Parcelable::class.java.isAssignableFrom(ImageLabelEvent::class.java) ||
                        Serializable::class.java.isAssignableFrom(ImageLabelEvent::class.java)) {
                    // Same approach as media: read either storage kind, then reject null below.
                    __label = bundle.get("label") as ImageLabelEvent?
                } else {
                    throw UnsupportedOperationException(ImageLabelEvent::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__label == null) {
                    throw IllegalArgumentException("Argument \"label\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"label\" is missing and does not have an android:defaultValue")
            }
            // Both locals are non-null here because every null or missing path above throws first.
            return ImageTagFragmentArgs(__media, __label)
        }
    }
}

/*
 * Carries the tag detail screen's two required string arguments, id and type, to and from a
 * Bundle. toBundle stores them under the keys "id" and "type", and fromBundle reads the same keys
 * back. fromBundle throws IllegalArgumentException when either key is absent or holds null.
 */
package tech.evmeto.kuril.module.topic.tag

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class TagDetailFragmentArgs(
  val id: String,
  val type: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("id", this.id)
    result.putString("type", this.type)
    return result
  }

  companion object {
    /**
     * @return [TagDetailFragmentArgs] created from [Bundle] arguments.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): TagDetailFragmentArgs {
      // Setting the class loader first lets the bundle unparcel its contents with the app's
      // classes.
      bundle.classLoader = TagDetailFragmentArgs::class.java.classLoader
      val __id : String
      if (bundle.containsKey("id")) {
        __id = bundle.getString("id") ?:
            throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __type : String
      if (bundle.containsKey("type")) {
        __type = bundle.getString("type") ?:
            throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
      }
      return TagDetailFragmentArgs(__id, __type)
    }
  }
}

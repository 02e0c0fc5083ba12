/*
 * Holds the single required `ids` string argument for the result fragment and converts it to and
 * from a Bundle.
 */
package tech.evmeto.kuril.module.topic.tag.matchMore.result

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class MatchMoreResultFragmentArgs(
  val ids: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("ids", this.ids)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MatchMoreResultFragmentArgs {
      // Set before reading, so the bundle can resolve classes with this app's loader.
      bundle.setClassLoader(MatchMoreResultFragmentArgs::class.java.classLoader)
      val __ids : String?
      if (bundle.containsKey("ids")) {
        __ids = bundle.getString("ids")
        if (__ids == null) {
          throw IllegalArgumentException("Argument \"ids\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"ids\" is missing and does not have an android:defaultValue")
      }
      return MatchMoreResultFragmentArgs(__ids)
    }
  }
}

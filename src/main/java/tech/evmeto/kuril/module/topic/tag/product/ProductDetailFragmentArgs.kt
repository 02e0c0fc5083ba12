/*
 * Carries the product id for the product detail screen through Navigation by packing it into a
 * Bundle under the key "pid" and reading it back. fromBundle throws IllegalArgumentException if
 * the key is missing or holds null.
 */
package tech.evmeto.kuril.module.topic.tag.product

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProductDetailFragmentArgs(
  val pid: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("pid", this.pid)
    return result
  }


  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProductDetailFragmentArgs {
      // The class loader is set before any read, so the bundle can unparcel its contents with this
      // class's loader.
      bundle.setClassLoader(ProductDetailFragmentArgs::class.java.classLoader)
      val __pid : String?
      if (bundle.containsKey("pid")) {
        __pid = bundle.getString("pid")
        if (__pid == null) {
          throw IllegalArgumentException("Argument \"pid\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pid\" is missing and does not have an android:defaultValue")
      }
      return ProductDetailFragmentArgs(__pid)
    }
  }
}

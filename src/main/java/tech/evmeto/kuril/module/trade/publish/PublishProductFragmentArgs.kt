/*
 * Holds the two navigation arguments for the publish-product screen, a nullable spu info model and
 * an integer type, and converts them to and from a Bundle under the keys "spuInfo" and "type".
 * toBundle decides between Parcelable and Serializable storage by checking the model's class.
 * fromBundle reads both keys back and throws if either key is absent, even though spuInfo itself
 * may be null.
 */
package tech.evmeto.kuril.module.trade.publish

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import tech.evmeto.kuril.network.SimpleSpuInfoModel

data class PublishProductFragmentArgs(
  val spuInfo: SimpleSpuInfoModel?,
  val type: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check is on the class, not the value, so a null spuInfo still takes this branch and is
    // stored as a null entry under the key.
    if (Parcelable::class.java.isAssignableFrom(SimpleSpuInfoModel::class.java)) {
      result.putParcelable("spuInfo", this.spuInfo as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(SimpleSpuInfoModel::class.java)) {
      result.putSerializable("spuInfo", this.spuInfo as Serializable?)
    } else {
      throw UnsupportedOperationException(SimpleSpuInfoModel::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putInt("type", this.type)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PublishProductFragmentArgs {
      // Setting the class loader lets the stored model be rebuilt with the app's own classes when
      // the bundle is read.
      bundle.classLoader = PublishProductFragmentArgs::class.java.classLoader
      val __spuInfo : SimpleSpuInfoModel?
      if (bundle.containsKey("spuInfo")) {
        if (Parcelable::class.java.isAssignableFrom(SimpleSpuInfoModel::class.java) ||
            Serializable::class.java.isAssignableFrom(SimpleSpuInfoModel::class.java)) {
          // Bundle.get returns whichever form toBundle stored, so one cast covers both the
          // Parcelable and the Serializable case.
          __spuInfo = bundle.get("spuInfo") as SimpleSpuInfoModel?
        } else {
          throw UnsupportedOperationException(SimpleSpuInfoModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"spuInfo\" is missing and does not have an android:defaultValue")
      }
      // getInt would return 0 for a missing key, so containsKey is the only thing that makes type
      // required.
      if (bundle.containsKey("type")) {
        val __type : Int
        __type = bundle.getInt("type")
        return PublishProductFragmentArgs(__spuInfo, __type)
      } else {
        throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
      }
    }
  }
}

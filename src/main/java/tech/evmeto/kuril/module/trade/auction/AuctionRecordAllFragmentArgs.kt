/*
 * Carries the single required auctionId navigation argument and converts it to and from a Bundle
 * under the key "auctionId".
 */
package tech.evmeto.kuril.module.trade.auction

import android.os.Bundle
import androidx.navigation.NavArgs

data class AuctionRecordAllFragmentArgs(
  val auctionId: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("auctionId", this.auctionId)
    return result
  }

  companion object {
    /**
     * Throws IllegalArgumentException when the key is absent or maps to null, so a returned
     * instance always holds a non-null id.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): AuctionRecordAllFragmentArgs {
      bundle.setClassLoader(AuctionRecordAllFragmentArgs::class.java.classLoader)
      val __auctionId : String?
      if (bundle.containsKey("auctionId")) {
        __auctionId = bundle.getString("auctionId")
        if (__auctionId == null) {
          throw IllegalArgumentException("Argument \"auctionId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"auctionId\" is missing and does not have an android:defaultValue")
      }
      return AuctionRecordAllFragmentArgs(__auctionId)
    }
  }
}

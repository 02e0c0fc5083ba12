/*
 * Carries the single required auctionId navigation argument, writing it to and reading it from a
 * Bundle under the key "auctionId".
 */
package tech.evmeto.kuril.module.trade.auction

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class AuctionDetailFragmentArgs(
    val auctionId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("auctionId", this.auctionId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AuctionDetailFragmentArgs {
            bundle.classLoader = AuctionDetailFragmentArgs::class.java.classLoader
            val __auctionId : String?
            if (bundle.containsKey("auctionId")) {
                __auctionId = bundle.getString("auctionId")
                // A missing key and a null value both throw IllegalArgumentException, so any
                // returned instance holds a non-null id.
                if (__auctionId == null) {
                    throw IllegalArgumentException("Argument \"auctionId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"auctionId\" is missing and does not have an android:defaultValue")
            }
            return AuctionDetailFragmentArgs(__auctionId)
        }
    }
}

/*
 * Converts the spuId detail screen's arguments to and from a Bundle: toBundle writes spuId and
 * position under fixed keys, and fromBundle reads them back, throwing IllegalArgumentException
 * when spuId is missing or null and using 3 when position is absent.
 */
package tech.evmeto.kuril.module.topic.spu

import android.os.Bundle
import androidx.navigation.NavArgs

data class SpuDetailFragmentArgs(
    val spuId: String,
    val position: Int = 3
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("spuId", this.spuId)
        result.putInt("position", this.position)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SpuDetailFragmentArgs {
            // Set before any read so the bundle can unparcel its values with this app's class
            // loader.
            bundle.classLoader = SpuDetailFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("spuId")) {
                throw IllegalArgumentException("Required argument \"spuId\" is missing and does not have an android:defaultValue")
            }
            val spuId: String = bundle.getString("spuId") ?: throw
            IllegalArgumentException("Argument \"spuId\" is marked as non-null but was passed a null value.")

            val position = if (bundle.containsKey("position")) {
                bundle.getInt("position")
            } else {
                3
            }
            return SpuDetailFragmentArgs(spuId, position)
        }
    }
}

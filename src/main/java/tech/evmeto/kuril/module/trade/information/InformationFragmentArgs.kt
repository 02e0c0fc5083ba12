/*
 * Carries the navigation argument tagIds and converts it to and from a Bundle under the key
 * "tagIds".
 */
package tech.evmeto.kuril.module.trade.information

import android.os.Bundle
import androidx.navigation.NavArgs

data class InformationFragmentArgs(
    val tagIds: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("tagIds", this.tagIds)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InformationFragmentArgs {
            bundle.classLoader = InformationFragmentArgs::class.java.classLoader
            val __tagIds : String?
            if (bundle.containsKey("tagIds")) {
                __tagIds = bundle.getString("tagIds")
                if (__tagIds == null) {
                    throw IllegalArgumentException("Argument \"tagIds\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tagIds\" is missing and does not have an android:defaultValue")
            }
            return InformationFragmentArgs(__tagIds)
        }
    }
}

/*
 * Moves the required type string between a Bundle and a typed argument object. toBundle and
 * fromBundle use the same "type" key.
 */
package tech.evmeto.kuril.module.mine

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class FollowingListItemFragmentArgs(val type: String) : NavArgs {
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("type", this.type)
        return bundle
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FollowingListItemFragmentArgs {
            bundle.classLoader = FollowingListItemFragmentArgs::class.java.classLoader
            val __type : String
            if (bundle.containsKey("type")) {
                // A missing key and a present null value both throw IllegalArgumentException, so a
                // built instance always has a non-null type.
                __type = bundle.getString("type") ?: throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            return FollowingListItemFragmentArgs(__type)
        }
    }
}

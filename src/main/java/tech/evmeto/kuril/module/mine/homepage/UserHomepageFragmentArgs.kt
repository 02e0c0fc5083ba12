/*
 * Moves the user homepage screen's two string arguments, uid and id, into and out of a Bundle
 * under the keys "uid" and "id". toBundle writes both keys. fromBundle requires each key to be
 * present with a non-null value and throws IllegalArgumentException otherwise, so a bundle made by
 * toBundle from this class reads back into an equal instance.
 */
package tech.evmeto.kuril.module.mine.homepage

import android.os.Bundle
import androidx.navigation.NavArgs

data class UserHomepageFragmentArgs(
    val uid: String,
    val id: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("uid", this.uid)
        result.putString("id", this.id)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UserHomepageFragmentArgs {
            bundle.classLoader = UserHomepageFragmentArgs::class.java.classLoader
            val __uid : String
            if (bundle.containsKey("uid")) {
                // getString returns null for a key stored with a null value, which is reported
                // apart from a missing key.
                __uid = bundle.getString("uid") ?:
                    throw IllegalArgumentException("Argument \"uid\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"uid\" is missing and does not have an android:defaultValue")
            }
            val __id : String
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id") ?:
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return UserHomepageFragmentArgs(__uid, __id)
        }
    }
}

/*
 * Carries the one required tagId navigation argument under the Bundle key "tagId". toBundle writes
 * it, and fromBundle reads it back and throws IllegalArgumentException when the key is absent or
 * holds null.
 */
package tech.evmeto.kuril.module.topic.tag.all

import android.os.Bundle
import androidx.navigation.NavArgs

data class AllTagFragmentArgs(
    val tagId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("tagId", this.tagId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AllTagFragmentArgs {
            // Sets the class loader on the Bundle before any value is read from it.
            bundle.classLoader = AllTagFragmentArgs::class.java.classLoader
            val __tagId : String?
            if (bundle.containsKey("tagId")) {
                __tagId = bundle.getString("tagId")
                if (__tagId == null) {
                    throw IllegalArgumentException("Argument \"tagId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tagId\" is missing and does not have an android:defaultValue")
            }
            return AllTagFragmentArgs(__tagId)
        }
    }
}

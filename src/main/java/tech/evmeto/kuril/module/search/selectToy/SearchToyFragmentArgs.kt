/*
 * Carries the toy search screen's two required string arguments in a Bundle. toBundle writes both
 * under fixed keys, and fromBundle reads them back. fromBundle throws IllegalArgumentException if
 * either value is missing or null.
 */
package tech.evmeto.kuril.module.search.selectToy

import android.os.Bundle
import androidx.navigation.NavArgs

data class SearchToyFragmentArgs(
    val searchPurpose: String,
    val tagId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("searchPurpose", this.searchPurpose)
        result.putString("tagId", this.tagId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchToyFragmentArgs {
            // The class loader is set before any value is read, so the bundle is unpacked with
            // this app's loader.
            bundle.classLoader = SearchToyFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("searchPurpose")) {
                throw IllegalArgumentException("Required argument \"searchPurpose\" is missing and does not have an android:defaultValue")
            }
            // searchPurpose is checked before tagId. If both are missing, the exception names
            // searchPurpose.
            val searchPurpose = bundle.getString("searchPurpose")
            if (searchPurpose == null) {
                throw IllegalArgumentException("Argument \"searchPurpose\" is marked as non-null but was passed a null value.")
            } else if (!bundle.containsKey("tagId")) {
                throw IllegalArgumentException("Required argument \"tagId\" is missing and does not have an android:defaultValue")
            } else {
                val tagId = bundle.getString("tagId")
                if (tagId == null) {
                    throw IllegalArgumentException("Argument \"tagId\" is marked as non-null but was passed a null value.")
                } else {
                    return SearchToyFragmentArgs(searchPurpose, tagId)
                }
            }
        }
    }
}

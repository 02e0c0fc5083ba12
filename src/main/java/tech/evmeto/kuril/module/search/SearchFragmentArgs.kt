/*
 * Converts the search screen's three arguments between a typed object and a Bundle. toBundle
 * writes showHot, tabIndex and purpose under fixed string keys, and fromBundle reads those same
 * keys back, so the key strings in the two methods must stay identical.
 */
package tech.evmeto.kuril.module.search

import android.os.Bundle
import androidx.navigation.NavArgs

data class SearchFragmentArgs(
    val showHot: Boolean,
    val tabIndex: Int,
    val purpose: String,
) : NavArgs {
    fun toBundle(): Bundle {
        return Bundle().apply {
            putBoolean("showHot", this@SearchFragmentArgs.showHot)
            putInt("tabIndex", this@SearchFragmentArgs.tabIndex)
            putString("purpose", this@SearchFragmentArgs.purpose)
        }
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchFragmentArgs {
            bundle.classLoader = SearchFragmentArgs::class.java.classLoader
            // Every argument is required, with no default. A missing key throws
            // IllegalArgumentException, and purpose also throws if its stored value is null. For
            // example, a bundle holding only showHot=true fails at tabIndex.
            return SearchFragmentArgs(
                if (bundle.containsKey("showHot")) {
                    bundle.getBoolean("showHot")
                } else {
                    throw IllegalArgumentException("Required argument \"showHot\" is missing and does not have an android:defaultValue")
                },
                if (bundle.containsKey("tabIndex")) {
                    bundle.getInt("tabIndex")
                } else {
                    throw IllegalArgumentException("Required argument \"tabIndex\" is missing and does not have an android:defaultValue")
                },
                if (bundle.containsKey("purpose")) {
                    bundle.getString("purpose")
                        ?: throw IllegalArgumentException("Argument \"purpose\" is marked as non-null but was passed a null value.")
                } else {
                    throw IllegalArgumentException("Required argument \"purpose\" is missing and does not have an android:defaultValue")
                },
            )
        }
    }
}

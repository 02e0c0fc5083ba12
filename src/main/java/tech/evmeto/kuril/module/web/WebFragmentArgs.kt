/*
 * Typed holder for WebFragment's two string arguments: toBundle writes url and extra under the
 * same keys that fromBundle reads back.
 */
package tech.evmeto.kuril.module.web

import android.os.Bundle
import androidx.navigation.NavArgs

data class WebFragmentArgs(
    val url: String,
    val extra: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("extra", this.extra)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebFragmentArgs {
            bundle.classLoader = WebFragmentArgs::class.java.classLoader
            // Both keys are required and must be non-null. A bundle that has "url" but no "extra",
            // or one with "extra" mapped to null, throws IllegalArgumentException instead of
            // falling back to defaults.
            val __url : String?
            if (bundle.containsKey("url")) {
                __url = bundle.getString("url")
                if (__url == null) {
                    throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val __extra : String?
            if (bundle.containsKey("extra")) {
                __extra = bundle.getString("extra")
                if (__extra == null) {
                    throw IllegalArgumentException("Argument \"extra\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"extra\" is missing and does not have an android:defaultValue")
            }
            // Reached only when both values passed the checks, so the non-null values go straight
            // into the constructor.
            return WebFragmentArgs(__url, __extra)
        }
    }
}

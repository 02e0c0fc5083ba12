/*
 * Carries the single required id argument for the match-more screen, writing it to a Bundle under
 * the key "id" and reading it back with checks.
 */
package tech.evmeto.kuril.module.topic.tag.matchMore

import android.os.Bundle
import androidx.navigation.NavArgs

data class MatchMoreFragmentArgs(
    val id: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MatchMoreFragmentArgs {
            bundle.classLoader = MatchMoreFragmentArgs::class.java.classLoader
            // Reading fails with IllegalArgumentException both when the key is absent and when it
            // maps to null, so a returned instance always holds a non-null id.
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return MatchMoreFragmentArgs(
                id = __id
            )
        }
    }
}

/*
 * Carries the single required category id between navigation destinations as a Bundle entry under
 * the key "id".
 */
package tech.evmeto.kuril.module.topic.tag.spu

import android.os.Bundle
import androidx.navigation.NavArgs

data class AllCategoryFragmentArgs(
        val id: Long
) : NavArgs {
    fun toBundle(): Bundle {
        return Bundle().apply {
            putLong("id", this@AllCategoryFragmentArgs.id)
        }
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AllCategoryFragmentArgs {
            bundle.classLoader = AllCategoryFragmentArgs::class.java.classLoader
            val __id : Long
            // A missing key throws IllegalArgumentException because id has no default; a present
            // key is read with getLong.
            if (bundle.containsKey("id")) {
                __id = bundle.getLong("id")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return AllCategoryFragmentArgs(__id)
        }
    }
}

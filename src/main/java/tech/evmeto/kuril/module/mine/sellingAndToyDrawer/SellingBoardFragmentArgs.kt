/*
 * Holds the screen's three navigation arguments and converts them to and from a Bundle under fixed
 * keys. toBundle writes all three keys. fromBundle requires both counts and throws
 * IllegalArgumentException naming the missing key. Position is optional and falls back to 0.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import android.os.Bundle

import androidx.navigation.NavArgs

/**
 * The default of 0 matches the value fromBundle uses when the position key is absent.
 */
data class SellingBoardFragmentArgs(
        val sellingCount: Int,
        val toyDrawerCount: Int,
        val position: Int = 0
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("selling_count", this.sellingCount)
        result.putInt("toy_drawer_count", this.toyDrawerCount)
        result.putInt("position", this.position)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SellingBoardFragmentArgs {
            // The class loader is set before any value is read.
            bundle.setClassLoader(SellingBoardFragmentArgs::class.java.classLoader)
            val __sellingCount : Int
            if (bundle.containsKey("selling_count")) {
                __sellingCount = bundle.getInt("selling_count")
            } else {
                // For example, a bundle holding only toy_drawer_count fails here, before the
                // remaining keys are read.
                throw IllegalArgumentException("Required argument \"selling_count\" is missing and does not have an android:defaultValue")
            }
            val __toyDrawerCount : Int
            if (bundle.containsKey("toy_drawer_count")) {
                __toyDrawerCount = bundle.getInt("toy_drawer_count")
            } else {
                throw IllegalArgumentException("Required argument \"toy_drawer_count\" is missing and does not have an android:defaultValue")
            }
            val __position : Int
            if (bundle.containsKey("position")) {
                __position = bundle.getInt("position")
            } else {
                // Missing position opens the first page, the listings tab.
                __position = 0
            }
            return SellingBoardFragmentArgs(__sellingCount, __toyDrawerCount, __position)
        }
    }
}

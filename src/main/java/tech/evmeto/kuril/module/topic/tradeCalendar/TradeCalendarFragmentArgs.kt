/*
 * Holds the one navigation argument, tagId, for the trade calendar screen. toBundle writes it
 * under the key "tagId", and fromBundle reads it back, throwing IllegalArgumentException when the
 * key is absent or its value is null.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar

import android.os.Bundle
import androidx.navigation.NavArgs

data class TradeCalendarFragmentArgs(
    val tagId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("tagId", this.tagId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TradeCalendarFragmentArgs {
            // The class loader is set before reading, so the bundle unparcels its contents with
            // this class's loader.
            bundle.setClassLoader(TradeCalendarFragmentArgs::class.java.classLoader)
            val __tagId : String
            if (bundle.containsKey("tagId")) {
                __tagId = bundle.getString("tagId")
                    ?: throw IllegalArgumentException("Argument \"tagId\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"tagId\" is missing and does not have an android:defaultValue")
            }
            return TradeCalendarFragmentArgs(__tagId)
        }
    }
}

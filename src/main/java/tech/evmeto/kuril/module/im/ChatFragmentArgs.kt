/*
 * Carries the single required chatId navigation argument, writing it into a Bundle under the key
 * "chatId" and reading it back with checks that reject a missing key or a null value.
 */
package tech.evmeto.kuril.module.im

import android.os.Bundle
import androidx.navigation.NavArgs

data class ChatFragmentArgs(
    val chatId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("chatId", this.chatId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChatFragmentArgs {
            // Points the bundle at this class's loader before any value is read from it.
            bundle.classLoader = ChatFragmentArgs::class.java.classLoader
            val __chatId : String?
            if (bundle.containsKey("chatId")) {
                __chatId = bundle.getString("chatId")
                if (__chatId == null) {
                    throw IllegalArgumentException("Argument \"chatId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"chatId\" is missing and does not have an android:defaultValue")
            }
            return ChatFragmentArgs(__chatId)
        }
    }
}

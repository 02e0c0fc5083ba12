// The project's own libs module (tech.evmeto.libs), written from its callers: key-value storage in the app's SharedPreferences.
package tech.evmeto.libs.utils

import android.content.Context
import android.content.SharedPreferences
import tech.evmeto.libs.Utils

/** Reads and writes one private preferences file of the app. Writes are applied asynchronously. */
class SPUtils {

    private val sp: SharedPreferences =
        Utils.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String? = null): String? = sp.getString(key, defaultValue)

    fun putString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun getInt(key: String, defaultValue: Int): Int = sp.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val FILE_NAME = "sp_utils"
    }
}

// The project's own libs module (tech.evmeto.libs), written from its callers: holds the application context.
package tech.evmeto.libs

import android.content.Context

/**
 * Keeps the application context for the helpers that need one. The application calls
 * `Utils.init(this)` once in onCreate; reading the context earlier throws.
 */
object Utils {

    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /** Read by Kotlin callers as `Utils.context`. */
    @get:JvmName("context")
    val context: Context
        get() = appContext
            ?: throw IllegalStateException("Utils.init(context) has not been called")

    /** Called as `Utils.getContext()`. */
    @JvmStatic
    fun getContext(): Context = context
}

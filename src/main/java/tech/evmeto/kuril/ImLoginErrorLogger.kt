/*
 * Logs a thrown error's message at debug level through Logger.
 */
package tech.evmeto.kuril

import com.orhanobut.logger.Logger

internal object ImLoginErrorLogger : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        Logger.d(it.message)
    }

}

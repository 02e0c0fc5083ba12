/*
 * Error callback that logs the throwable's message via Logger; a null message logs as "null".
 */
package tech.evmeto.kuril

import com.orhanobut.logger.Logger

object IaErrorHandler : (Throwable) -> Unit {

    override operator fun invoke(error: Throwable) {
        Logger.e(error.message.toString())
    }
}

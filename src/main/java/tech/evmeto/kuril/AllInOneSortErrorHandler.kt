/*
 * Error callback that prints the throwable's stack trace to standard error.
 */
package tech.evmeto.kuril

object AllInOneSortErrorHandler : (Throwable) -> Unit {

    override operator fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}

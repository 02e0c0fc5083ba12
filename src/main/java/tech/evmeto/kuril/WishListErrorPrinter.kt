/*
 * Prints the stack trace of any Throwable passed to it.
 */
package tech.evmeto.kuril

internal object WishListErrorPrinter : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }

}

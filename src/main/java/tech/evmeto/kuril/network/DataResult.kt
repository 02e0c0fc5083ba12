/*
 * Represents an outcome as either Success with non-null data or Error with a message.
 */
package tech.evmeto.kuril.network

sealed class DataResult<out T : Any> {

    data class Success<out T : Any>(val data: T) : DataResult<T>()
    /**
     * Typed as DataResult<Nothing>, so covariance lets one Error fit any DataResult<T>.
     */
    data class Error(val exception: String) : DataResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}

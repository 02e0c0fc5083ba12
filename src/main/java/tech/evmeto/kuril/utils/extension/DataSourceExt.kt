package tech.evmeto.kuril.utils.extension

import tech.evmeto.kuril.network.DataResult

/**
 * 当前状态为 [DataResult.Success] 会执行 onComplete
 * 为 [DataResult.Error] 会执行 onError
 *
 * @param onComplete (DataResult.Success<T>) -> Unit
 * @param onError (DataResult.Error) -> Unit
 */
inline fun <reified T : Any> DataResult<T>.result(
        onComplete: (DataResult.Success<T>) -> Unit, onError: (DataResult.Error) -> Unit
) {
    // Success goes to onComplete and Error to onError, so at most one callback runs per call.
    when (this) {
        is DataResult.Success<T> -> onComplete(this)
        is DataResult.Error -> onError(this)
    }
}

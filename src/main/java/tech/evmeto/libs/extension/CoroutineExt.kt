// The project's own libs module (tech.evmeto.libs), written from its callers: coroutine launchers for view models and scopes.
package tech.evmeto.libs.extension

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

private const val TAG = "libs.launch"

/**
 * Runs [block] in [scope]. Anything [block] or its child coroutines throw (other than
 * cancellation) goes to [onError] on the scope's dispatcher, so it never reaches the scope.
 */
private fun runCatchingIn(
    scope: CoroutineScope,
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
    onError: (Throwable) -> Unit,
    finallyBlock: (suspend CoroutineScope.() -> Unit)?
): Job = scope.launch(context) {
    try {
        // coroutineScope makes a failing child (async/launch inside block) throw here instead
        // of cancelling the outer scope.
        coroutineScope { block() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        onError(e)
    } finally {
        finallyBlock?.invoke(this)
    }
}

/**
 * `launch({ ... }, { e -> ... })`, `launch({ ... }) { e -> ... }`, `launch({ ... }, onError = { ... })`.
 * Needs no default values, so the positional forms resolve here.
 */
fun ViewModel.launch(
    block: suspend CoroutineScope.() -> Unit,
    onError: (Throwable) -> Unit
): Job = runCatchingIn(viewModelScope, EmptyCoroutineContext, block, onError, null)

/** `launch(block = { ... }, error = { ... })`, optionally on another [context]. */
fun ViewModel.launch(
    block: suspend CoroutineScope.() -> Unit,
    error: (Throwable) -> Unit,
    context: CoroutineContext = EmptyCoroutineContext
): Job = runCatchingIn(viewModelScope, context, block, error, null)

/** `launch(tryBlock = { ... }, catchBlock = { ... })`, with an optional [finallyBlock]. */
fun ViewModel.launch(
    tryBlock: suspend CoroutineScope.() -> Unit,
    catchBlock: (Throwable) -> Unit,
    finallyBlock: suspend CoroutineScope.() -> Unit = {}
): Job = runCatchingIn(viewModelScope, EmptyCoroutineContext, tryBlock, catchBlock, finallyBlock)

/** `launch(viewModel, { ... }, { e -> ... })`: runs in the given view model's scope. */
@JvmName("launchIn")
fun launch(
    viewModel: ViewModel,
    block: suspend CoroutineScope.() -> Unit,
    onError: (Throwable) -> Unit
): Job = runCatchingIn(viewModel.viewModelScope, EmptyCoroutineContext, block, onError, null)

/**
 * `scope.launchThrowException { ... }`: launches [block] in this scope; a thrown exception is
 * logged with its stack trace instead of reaching the scope, so one failed request neither
 * crashes the app nor cancels the scope.
 */
fun CoroutineScope.launchThrowException(block: suspend CoroutineScope.() -> Unit): Job =
    runCatchingIn(this, EmptyCoroutineContext, block, { e ->
        Log.e(TAG, "coroutine failed: ${e.message}", e)
    }, null)

/** `launchThrowException(scope) { ... }`. */
@JvmName("launchThrowExceptionIn")
fun launchThrowException(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launchThrowException(block)

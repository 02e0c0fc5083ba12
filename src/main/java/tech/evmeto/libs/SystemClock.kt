// The project's own libs module (tech.evmeto.libs), written from its callers: a wall clock read as SystemClock.millisClock().now().
package tech.evmeto.libs

/**
 * Callers read wall-clock milliseconds through `SystemClock.millisClock().now()` and compare them
 * with server epoch times, so the clock is System.currentTimeMillis().
 */
object SystemClock {

    class Clock internal constructor() {
        fun now(): Long = System.currentTimeMillis()
    }

    private val millis = Clock()

    fun millisClock(): Clock = millis
}

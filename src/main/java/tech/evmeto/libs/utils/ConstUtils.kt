// The project's own libs module (tech.evmeto.libs), written from its callers: time units for TimeUtils.getTimeSpan.
package tech.evmeto.libs.utils

object ConstUtils {

    /** A unit with its length in milliseconds. */
    enum class TimeUnit(val millis: Long) {
        SEC(1000L)
    }
}

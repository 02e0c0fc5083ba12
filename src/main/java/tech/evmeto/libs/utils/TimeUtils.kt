// The project's own libs module (tech.evmeto.libs), written from its callers: date formatting, parsing and relative time text.
package tech.evmeto.libs.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * Formats and parses with SimpleDateFormat; the default pattern is "yyyy-MM-dd HH:mm:ss".
 * A pattern ending in a quoted 'Z' describes a UTC (ISO-8601 "Z") time, so it is formatted and
 * parsed in UTC; every other pattern uses the device time zone. Unparseable text gives -1 ms.
 */
object TimeUtils {

    private const val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss"

    private const val SEC = 1000L
    private const val MIN = 60 * SEC
    private const val HOUR = 60 * MIN
    private const val DAY = 24 * HOUR

    private fun format(pattern: String): SimpleDateFormat =
        SimpleDateFormat(pattern, Locale.getDefault()).apply {
            if (pattern.endsWith("'Z'")) timeZone = TimeZone.getTimeZone("UTC")
        }

    fun millis2String(millis: Long, pattern: String = DEFAULT_PATTERN): String =
        format(pattern).format(Date(millis))

    fun string2Millis(time: String?, pattern: String = DEFAULT_PATTERN): Long {
        if (time.isNullOrEmpty()) return -1L
        return try {
            format(pattern).parse(time)?.time ?: -1L
        } catch (e: ParseException) {
            -1L
        }
    }

    fun string2Date(time: String?, pattern: String = DEFAULT_PATTERN): Date = Date(string2Millis(time, pattern))

    fun date2String(date: Date, pattern: String = DEFAULT_PATTERN): String = format(pattern).format(date)

    /** The span between two times in [unit], always positive; the remainder is dropped. */
    fun getTimeSpan(millis0: Long, millis1: Long, unit: ConstUtils.TimeUnit): Long =
        abs(millis0 - millis1) / unit.millis

    /**
     * Social-feed time: "刚刚" under a minute, "N分钟前", "N小时前", "N天前" under 30 days, then the
     * date ("MM-dd" this year, else "yyyy-MM-dd"). Future times show their date. Text that does
     * not parse is returned as it is.
     */
    fun getSocialTime(time: String?, pattern: String): String {
        val millis = string2Millis(time, pattern)
        if (millis == -1L) return time ?: ""
        val span = System.currentTimeMillis() - millis
        return when {
            span < 0 -> dateText(millis)
            span < MIN -> "刚刚"
            span < HOUR -> "${span / MIN}分钟前"
            span < DAY -> "${span / HOUR}小时前"
            span < 30 * DAY -> "${span / DAY}天前"
            else -> dateText(millis)
        }
    }

    private fun dateText(millis: Long): String {
        val then = Calendar.getInstance().apply { timeInMillis = millis }
        val now = Calendar.getInstance()
        val pattern = if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) "MM-dd" else "yyyy-MM-dd"
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }

    /**
     * Friendly time: "刚刚" under a minute, "N分钟前" under an hour, "今天HH:mm", "昨天HH:mm",
     * otherwise "yyyy-MM-dd". Future times give their full date and time.
     */
    fun getFriendlyTimeSpanByNow(millis: Long): String {
        val now = System.currentTimeMillis()
        val span = now - millis
        if (span < 0) return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
        if (span < MIN) return "刚刚"
        if (span < HOUR) return "${span / MIN}分钟前"
        val todayStart = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val clock = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))
        return when {
            millis >= todayStart -> "今天$clock"
            millis >= todayStart - DAY -> "昨天$clock"
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))
        }
    }

    /** As [getFriendlyTimeSpanByNow] for a time given as text in [pattern]; bad text is returned as is. */
    fun getFriendlyTimeSpanByNow(time: String?, pattern: String): String {
        val millis = string2Millis(time, pattern)
        if (millis == -1L) return time ?: ""
        return getFriendlyTimeSpanByNow(millis)
    }

    /** Number of days in the month, e.g. ("2024", "2") gives 29. */
    fun getMonthLastDay(year: String, month: String): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(Calendar.YEAR, year.trim().toInt())
        calendar.set(Calendar.MONTH, month.trim().toInt() - 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /** Countdown text, e.g. "1天2小时3分4秒", "5分6秒"; leading zero units are left out. */
    fun formatDuring(millis: Long): String {
        val total = if (millis < 0) 0 else millis
        val days = total / DAY
        val hours = total % DAY / HOUR
        val minutes = total % HOUR / MIN
        val seconds = total % MIN / SEC
        return when {
            days > 0 -> "${days}天${hours}小时${minutes}分${seconds}秒"
            hours > 0 -> "${hours}小时${minutes}分${seconds}秒"
            minutes > 0 -> "${minutes}分${seconds}秒"
            else -> "${seconds}秒"
        }
    }
}

/*
 * Extension functions that turn strings into dates, query URLs, editable text and two-decimal
 * numbers; each works on its receiver alone, with no shared state.
 */
package tech.evmeto.kuril.utils.extension

import android.text.Editable
import android.text.SpannableStringBuilder

import com.orhanobut.logger.Logger

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import tech.evmeto.kuril.utils.router.KurilPath

/**
 * 格式化日期
 *
 * @param format String
 * @return Date
 */
fun String.date(format: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"): Date? {
    // The GMT+8 zone only matters for patterns without a zone field; with the default Z pattern,
    // the offset in the string decides.
    val sdf = SimpleDateFormat(format, Locale.CHINESE).apply {
        timeZone = TimeZone.getTimeZone("GMT+8:00")
    }
    // Any parse failure, including a pattern mismatch, is logged and yields null rather than
    // throwing.
    return try {
        sdf.parse(this)
    } catch (e: Exception) {
        Logger.e(e.message.toString())
        null
    }
}

/**
 * Example: "a?x=1".addQueryParameter("y", "2") gives "a?x=1&y=2"; neither key nor value is
 * URL-encoded.
 */
fun String.addQueryParameter(key: String, value: String): String {
    // 检查参数值是否为空，为空直接返回原字符串
    if (value.isEmpty()) return this

    // 判断是否已存在查询参数
    return if (contains("?")) {
        "$this&$key=$value"
    } else {
        "$this?$key=$value"
    }
}

/**
 * The two converters are inverse text replacements of the host prefix, applied to every occurrence
 * in the string.
 */
fun String.convertToAppH5(): String = replace("https://h5.example", KurilPath.URL_HEADER)

fun String.convertToEchoH5(): String = replace(KurilPath.URL_HEADER, "https://h5.example")

fun String.toEditable(): Editable = SpannableStringBuilder(this)

/**
 * 保留两位
 *
 * @return String
 */
fun String.dfDouble(): String {
    val df = DecimalFormat("0.00");
    return df.format(this.toDouble())
}

// The project's own libs module (tech.evmeto.libs), written from its callers: image-URL processing suffixes and count text.
package tech.evmeto.libs.extension

import java.util.Locale

/**
 * Appends an image-processing query (resize mode m_lfit = fit inside the box, m_fill = fill and
 * crop the box; output as jpg) to remote image URLs. Local paths, resource ids and URLs that
 * already carry a processing query are returned unchanged.
 */
private fun String.imageProcess(resize: String): String {
    if (!startsWith("http://") && !startsWith("https://")) return this
    if (contains("x-oss-process=")) return this
    val separator = if (contains('?')) '&' else '?'
    return "$this${separator}x-oss-process=image/resize,$resize/format,jpg"
}

fun String.lfitW180Jpg(): String = imageProcess("m_lfit,w_180")
fun String.lfitW240Jpg(): String = imageProcess("m_lfit,w_240")
fun String.lfitW320Jpg(): String = imageProcess("m_lfit,w_320")
fun String.lfitW480Jpg(): String = imageProcess("m_lfit,w_480")
fun String.lfitW750Jpg(): String = imageProcess("m_lfit,w_750")
fun String.lfitW1080Jpg(): String = imageProcess("m_lfit,w_1080")
fun String.lfitW250H400Jpg(): String = imageProcess("m_lfit,w_250,h_400")
fun String.fillW100H100Jpg(): String = imageProcess("m_fill,w_100,h_100")
fun String.fillW300H300Jpg(): String = imageProcess("m_fill,w_300,h_300")

/** Short count text: below 10000 as is, otherwise in 万 with one decimal (12345 -> "1.2万"). */
fun Int.countStr(): String {
    if (this < 10000) return toString()
    val text = String.format(Locale.ROOT, "%.1f", this / 10000.0).removeSuffix(".0")
    return text + "万"
}

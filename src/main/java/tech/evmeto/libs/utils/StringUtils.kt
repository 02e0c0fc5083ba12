// The project's own libs module (tech.evmeto.libs), written from its callers: random strings.
package tech.evmeto.libs.utils

import java.security.SecureRandom

object StringUtils {

    private const val CHARS = "abcdefghijklmnopqrstuvwxyz0123456789"
    private val random = SecureRandom()

    /** [length] random characters from a-z and 0-9. */
    fun getRandomString(length: Int): String {
        val sb = StringBuilder(length)
        repeat(length) { sb.append(CHARS[random.nextInt(CHARS.length)]) }
        return sb.toString()
    }
}

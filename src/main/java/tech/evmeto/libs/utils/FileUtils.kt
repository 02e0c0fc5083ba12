// The project's own libs module (tech.evmeto.libs), written from its callers: folder size text and recursive delete.
package tech.evmeto.libs.utils

import java.io.File
import java.util.Locale

object FileUtils {

    /** Total size of the files under [dir] as text, e.g. "0B", "12.50KB", "3.20MB"; "" when not a folder. */
    fun getDirSize(dir: File?): String {
        if (dir == null || !dir.isDirectory) return ""
        return byte2FitSize(sizeOf(dir))
    }

    private fun sizeOf(file: File): Long {
        if (!file.isDirectory) return file.length()
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
    }

    private fun byte2FitSize(bytes: Long): String = when {
        bytes < 1024L -> "${bytes}B"
        bytes < 1024L * 1024 -> String.format(Locale.ROOT, "%.2fKB", bytes / 1024.0)
        bytes < 1024L * 1024 * 1024 -> String.format(Locale.ROOT, "%.2fMB", bytes / 1024.0 / 1024)
        else -> String.format(Locale.ROOT, "%.2fGB", bytes / 1024.0 / 1024 / 1024)
    }

    /**
     * Deletes [dir] with everything inside it. True when it is gone afterwards (or never existed);
     * false for null or when something could not be deleted.
     */
    fun deleteDir(dir: File?): Boolean {
        if (dir == null) return false
        if (!dir.exists()) return true
        return dir.deleteRecursively()
    }
}

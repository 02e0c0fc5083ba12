// The project's own libs module (tech.evmeto.libs), written from its callers: bitmap decoding and saving.
package tech.evmeto.libs.imageEngine

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {

    /** Decodes encoded image bytes; null or empty bytes, or undecodable data, give null. */
    fun bytes2Bitmap(bytes: ByteArray?): Bitmap? {
        if (bytes == null || bytes.isEmpty()) return null
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Writes [src] to [file] in [format] at full quality, creating parent folders and replacing
     * an existing file. With [recycle] the bitmap is recycled afterwards. Returns false when
     * there is nothing to save or writing fails.
     */
    fun save(src: Bitmap?, file: File?, format: Bitmap.CompressFormat, recycle: Boolean = false): Boolean {
        if (src == null || src.isRecycled || src.width == 0 || src.height == 0 || file == null) return false
        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
        if (file.exists() && !file.delete()) return false
        val saved = try {
            BufferedOutputStream(FileOutputStream(file)).use { src.compress(format, 100, it) }
        } catch (e: IOException) {
            false
        }
        if (recycle && !src.isRecycled) src.recycle()
        return saved
    }
}

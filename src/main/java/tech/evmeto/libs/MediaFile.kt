// The project's own libs module (tech.evmeto.libs), written from its callers: tells image and video files apart by extension.
package tech.evmeto.libs

import java.util.Locale

/**
 * Media type lookup by file extension. A query string or fragment after the extension (as in
 * processed image URLs) is ignored. Unknown extensions give null.
 */
object MediaFile {

    /**
     * Image codes use 1..99 and video codes 100..199, so a new table entry is classed only by the
     * range its code falls in.
     */
    private const val FILE_TYPE_IMAGE_FIRST = 1
    private const val FILE_TYPE_IMAGE_LAST = 99
    private const val FILE_TYPE_VIDEO_FIRST = 100
    private const val FILE_TYPE_VIDEO_LAST = 199

    /**
     * Extensions for one format get equal codes and MIME types, e.g. jpg and jpeg both give 1 and
     * "image/jpeg".
     */
    class MediaFileType(val fileType: Int, val mimeType: String)

    /**
     * Keys must be lowercase because getFileType lowercases the extension before the lookup.
     */
    private val types: Map<String, MediaFileType> = linkedMapOf(
        "jpg" to MediaFileType(1, "image/jpeg"),
        "jpeg" to MediaFileType(1, "image/jpeg"),
        "png" to MediaFileType(2, "image/png"),
        "gif" to MediaFileType(3, "image/gif"),
        "bmp" to MediaFileType(4, "image/x-ms-bmp"),
        "webp" to MediaFileType(5, "image/webp"),
        "heic" to MediaFileType(6, "image/heic"),
        "heif" to MediaFileType(7, "image/heif"),
        "mp4" to MediaFileType(100, "video/mp4"),
        "m4v" to MediaFileType(101, "video/mp4"),
        "3gp" to MediaFileType(102, "video/3gpp"),
        "3gpp" to MediaFileType(102, "video/3gpp"),
        "3g2" to MediaFileType(103, "video/3gpp2"),
        "3gpp2" to MediaFileType(103, "video/3gpp2"),
        "mkv" to MediaFileType(104, "video/x-matroska"),
        "webm" to MediaFileType(105, "video/webm"),
        "ts" to MediaFileType(106, "video/mp2ts"),
        "avi" to MediaFileType(107, "video/avi"),
        "mov" to MediaFileType(108, "video/quicktime"),
        "wmv" to MediaFileType(109, "video/x-ms-wmv"),
        "flv" to MediaFileType(110, "video/x-flv")
    )

    fun getFileType(path: String?): MediaFileType? {
        if (path.isNullOrEmpty()) return null
        /**
         * Trimming happens before the dot search: "x/a.JPG?v=1#t" becomes "x/a.JPG", then name
         * "a.JPG", extension "jpg", code 1.
         */
        val clean = path.substringBefore('?').substringBefore('#')
        /**
         * Only the last path segment is searched, so "dir.v2/file" has no dot and gives null.
         */
        val name = clean.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        /**
         * A trailing dot gives null; ".png" has its dot at 0 and still matches png.
         */
        if (dot < 0 || dot == name.length - 1) return null
        return types[name.substring(dot + 1).lowercase(Locale.ROOT)]
    }

    fun isImageFileType(fileType: Int): Boolean =
        fileType in FILE_TYPE_IMAGE_FIRST..FILE_TYPE_IMAGE_LAST

    fun isVideoFileType(fileType: Int): Boolean =
        fileType in FILE_TYPE_VIDEO_FIRST..FILE_TYPE_VIDEO_LAST
}

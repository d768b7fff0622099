/*
 * Resolves MIME types from file extensions and saves files into the shared MediaStore image
 * collection. insertImageIntoPictures opens the file and calls insertToMedia, which creates a
 * MediaStore row. From Android Q on, the row holds a relative path and bytes go through the
 * content resolver. Before Q, the row holds an absolute DATA path, which getImagePathByUriBeforeQ
 * reads back so the file can be written directly. Failures are logged with logE and yield null.
 */
package cn.solrirex.lib.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

private const val TAG = "MediasExt"

private const val MIME_TYPE_IMAGE = "image/*"
private const val MIME_TYPE_HEIF = "image/heif"
private const val MIME_TYPE_DEFAULT = "*/*"
private const val MIME_TYPE_M4A = "audio/m4a"
private const val MIME_TYPE_AUDIO = "audio/*"
private const val MIME_TYPE_FLV = "video/flv"
private const val MIME_TYPE_MKV = "video/mkv"
private const val MIME_TYPE_RMVB = "video/rmvb"
private const val MIME_TYPE_VIDEO = "video/*"

const val AUDIO_EXTENSION_M4A = "m4a"
const val IMG_EXTENSION_PNG = "png"
const val IMG_EXTENSION_JPG = "jpg"
const val IMG_EXTENSION_GIF = "gif"
const val IMG_EXTENSION_WEBP = "webp"
private const val IMG_EXTENSION_HEIF = "heif"
private const val VIDEO_EXTENSION_FLV = "flv"
private const val VIDEO_EXTENSION_MKV = "mkv"
private const val VIDEO_EXTENSION_RMVB = "rmvb"

/**
 * A null file or blank extension gives the fallback; "clip.rmvb" gives the platform's type, or
 * video/rmvb if the platform has none.
 */
fun File?.getMimeType(fallback: String = MIME_TYPE_DEFAULT): String =
    this?.extension?.takeUnless { it.isBlank() }?.run(::mapMimeType) ?: fallback

/**
 * Takes the extension with getFileExtensionFromUrl, so URL-like strings work, and returns null
 * instead of a fallback.
 */
fun getMimeTypeOrNull(path: String?): String? =
    path?.run(MimeTypeMap::getFileExtensionFromUrl)
        ?.takeUnless { it.isBlank() }
        ?.run(::mapMimeType)

/**
 * The platform table is tried first, and the listed extensions cover types it lacks; the when
 * matches only the exact lower-case spellings, and anything else gives null.
 */
private fun mapMimeType(extension: String) =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension).takeUnless { it.isNullOrBlank() }
        ?: when (extension) {
            IMG_EXTENSION_HEIF -> MIME_TYPE_HEIF
            AUDIO_EXTENSION_M4A -> MIME_TYPE_M4A
            VIDEO_EXTENSION_FLV -> MIME_TYPE_FLV
            VIDEO_EXTENSION_MKV -> MIME_TYPE_MKV
            VIDEO_EXTENSION_RMVB -> MIME_TYPE_RMVB
            else -> null
        }

private fun Uri.outputStream(context: Context): OutputStream? {
    val contentResolver: ContentResolver? = context.contentResolver
    return contentResolver?.openOutputStream(this)
}

private fun insertMediaToPictureFolder(
    context: Context?,
    inputStream: InputStream?,
    directory: String,
    relativePath: String?,
    fileName: String,
    mimeType: String
): Uri? {
    // A null context, a failed insert or a null input leads to null.
    context ?: return null
    val uri = insertToMedia(context, directory, relativePath, fileName, mimeType)

    if (uri != null && inputStream != null) {
        try {
            // use closes the input; if no output stream can be opened, the non-local return leaves
            // the whole function with null.
            inputStream.use { input ->
                getImageOutputStream(context, uri)?.use { output ->
                    input.copyTo(output)
                } ?: kotlin.run { return null }
            }
            return uri
        } catch (t: Throwable) {
            // Any failure while opening or copying is logged, and the function falls through to
            // null.
            t.logE(TAG)
        }
    }
    return null
}

fun insertImageIntoPictures(context: Context?, file: File?, fileName: String): Uri? {
    return context?.let { ctx ->
        insertMediaToPictureFolder(ctx, file, Environment.DIRECTORY_PICTURES, null, fileName, MIME_TYPE_IMAGE)
    }
}

private fun insertMediaToPictureFolder(
    context: Context,
    inFile: File?,
    directory: String,
    relativePath: String?,
    fileName: String,
    mimeType: String?
): Uri? {
    val realMimeType = mimeType.takeUnless { it.isNullOrBlank() } ?: inFile.getMimeType(MIME_TYPE_IMAGE)
    return insertMediaToPictureFolder(
        context, inFile?.let { FileInputStream(it) }, directory, relativePath, fileName, realMimeType
    )
}

@Throws(Exception::class)
private fun getImageOutputStream(context: Context, uri: Uri): OutputStream? {
    val outputStream: OutputStream?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        outputStream = uri.outputStream(context)
    } else {
        outputStream = getImagePathByUriBeforeQ(context, uri)?.run {
            val outFile = File(this)
            // Creates missing parent folders and an empty file before opening a FileOutputStream,
            // which replaces any existing content.
            if (!outFile.exists()) {
                if (!outFile.parentFile.exists()) {
                    outFile.parentFile.mkdirs()
                }
                outFile.createNewFile()
            }
            FileOutputStream(outFile)
        }
    }
    return outputStream
}

/**
 * 通过 uri 获取图片绝对路径
 * @return image absolute path
 */
private fun getImagePathByUriBeforeQ(context: Context?, uri: Uri?): String? {
    var imagePath: String? = null
    if (context != null && uri != null) {
        try {
            // Reads the DATA column of the first row; any exception is logged and leaves null.
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val contentResolver = context.contentResolver
            val cursor: Cursor? = contentResolver?.query(
                uri, projection, null, null, null
            )
            if (cursor != null) {
                val columnIndex: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                imagePath = cursor.getString(columnIndex)
                cursor.close()
            }
        } catch (e: Exception) {
            e.logE(TAG)
        }
    }
    return imagePath
}

private fun insertToMedia(
    context: Context?,
    rootDirectory: String,
    relativeDirectory: String?,
    fileName: String,
    mimeType: String = MIME_TYPE_IMAGE
): Uri? {
    context ?: return null
    val contentResolver = context.contentResolver
    val values = ContentValues().apply {
        // DISPLAY_NAME and TITLE both take fileName.
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.TITLE, fileName)
        put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Root "Pictures" with relative "Shots" gives "Pictures/Shots"; a blank relative
            // directory gives "Pictures".
            put(
                MediaStore.Images.Media.RELATIVE_PATH, relativeDirectory.takeUnless { it.isNullOrBlank() }?.run {
                    "$rootDirectory${File.separator}$this"
                } ?: kotlin.run { rootDirectory }
            )
        } else {
            // Builds the absolute target under the public root directory; getImageOutputStream
            // later reads this stored path back.
            val outFile = run {
                if (relativeDirectory.isNullOrBlank()) {
                    File(Environment.getExternalStoragePublicDirectory(rootDirectory), fileName)
                } else {
                    File(
                        File(
                            Environment.getExternalStoragePublicDirectory(rootDirectory), relativeDirectory
                        ), fileName
                    )
                }
            }
            put(MediaStore.Images.Media.DATA, outFile.absolutePath)
        }

        val dateMill = System.currentTimeMillis()
        // These columns hold seconds: 12,345 ms becomes 12.
        val dateSec = dateMill / 1000L
        put(MediaStore.Images.Media.DATE_MODIFIED, dateSec)
        put(MediaStore.Images.Media.DATE_ADDED, dateSec)
    }

    return try {
        // Always inserts into the external image collection, whatever the mime type; a failure is
        // logged and gives null.
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    } catch (t: Throwable) {
        t.logE()
        null
    }
}

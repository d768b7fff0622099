/*
 * Writes image data into the shared media store and reports whether it worked. Both public entry
 * points follow the same sequence: fill a ContentValues, insert a row to get a uri, open an output
 * stream on that uri, write the bytes, then publish. On Android Q and later the row is inserted as
 * pending under a relative path, and the pending flag is cleared after writing. Before Q a
 * concrete file under the public directory is chosen, made unique with queryImage, and a media
 * scan broadcast is sent. saveAsMedia accepts only image MIME types.
 */
package com.bilibili.pangu.base.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.InputStream

/**
 * Copies this stream into a new image entry and returns false at the first step that fails:
 * directory creation, insert returning null, opening the output stream, or copying. Only the
 * output stream is closed here; the input stream is read to its end but left open.
 */
@Suppress("DEPRECATION")
private fun InputStream.saveAsImage(context: Context, displayName: String, mimeType: String, directory: String, subDir: String? = null): Boolean {
    // Stays null on Q and later, so the size update after writing runs only on the older path.
    var file: File? = null
    val values = ContentValues()
    val uri = context.contentResolver.let {
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        // The media store date columns are in seconds, so 12345 ms becomes 12.
        val currentTime = System.currentTimeMillis() / 1000
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTime)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime)
        val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A null or empty subDir uses the directory alone; directory "Pictures" with subDir
            // "app" gives "Pictures/app".
            val relPath = if (subDir.isNullOrEmpty()) {
                directory
            } else {
                "$directory/$subDir"
            }
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relPath)
            // A pending item is hidden from other apps until IS_PENDING is set back to 0 after the
            // write.
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            // Before Q the DATA column names a real file, so an actual path has to be built and
            // created.
            var dir: File = Environment.getExternalStoragePublicDirectory(directory)
            if (!subDir.isNullOrEmpty()) {
                dir = File(dir, subDir)
            }

            //若文件夹不存在则新建一个文件夹
            if (!dir.exists() && !dir.mkdirs()) {
                return false
            }

            var target = File(dir, displayName)
            val name = target.nameWithoutExtension
            val ext = target.extension

            // 文件名已被占用时追加序号
            var count = 1
            // A name counts as taken if the file is readable on disk or a media row already has
            // that path. If "a.jpg" is taken, the loop tries "a (1).jpg", then "a (2).jpg", until
            // one is free.
            while (context.contentResolver.queryImage(target) != null) {
                target = File(dir, "$name ($count).$ext")
                count++
            }
            // Kept so the size can be read from disk once writing is done.
            file = target

            values.put(MediaStore.Images.Media.DISPLAY_NAME, target.name)
            values.put(MediaStore.Images.Media.DATA, target.absolutePath)

            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        // insert may return null, and the elvis below then makes the whole call return false.
        return@let it.insert(contentUri, values)
    } ?: return false
    val outputStream = try {
        context.contentResolver.openOutputStream(uri) ?: return false
    } catch (tr: Throwable) {
        Log.e("InputStream.saveAsImage", tr.toString())
        return false
    }

    try {
        // use closes the output stream even when the copy throws.
        outputStream.use {
            copyTo(it)
        }
    } catch (tr: Throwable) {
        Log.e("InputStream.saveAsImage", tr.toString())
        return false
    }

    // Everything went well above, publish it!
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Clearing the flag publishes the item. update sends the whole values set again, not only
        // this column.
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        context.contentResolver.update(uri, values, null, null)
    } else {
        //添加到媒体库，可在相册中显示
        if (file != null && file.exists()) {
            // The size is taken from the written file and stored in the media row.
            values.put(MediaStore.Images.Media.SIZE, file.length())
            context.contentResolver.update(uri, values, null, null)
        }
        // 更新Media库
        context.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        )
    }

    return true
}

/**
 * 将流保存到手机公共媒体
 * @param[displayName] 保存Media时的文件名
 * @param[mimeType] 文件MIME类型
 * @param[directory] 保存的基础目录, 一般为Environment.DIRECTORY_
 * @param[subDir] 基础目录下的子目录
 * @return 是否保存成功
 */
fun InputStream.saveAsMedia(context: Context, displayName: String, mimeType: String, directory: String, subDir: String? = null): Boolean {
    return when {
        mimeType.contains("image") -> {
            saveAsImage(context, displayName, mimeType, directory, subDir)
        }
        else -> {
            false
        }
    }
}

/**
 * 将bitmap保存到相册
 * @param[displayName] 保存Media时的文件名
 * @param[mimeType] 文件MIME类型
 * @param[directory] 保存的基础目录, 一般为Environment.DIRECTORY_
 * @param[subDir] 基础目录下的子目录
 * @return 是否保存成功
 */
@Suppress("DEPRECATION")
fun Bitmap.saveToLocal(context: Context, displayName: String, mimeType: String = "image/*", directory: String = Environment.DIRECTORY_PICTURES, subDir: String? = null): Boolean {
    // Same insert, write and publish sequence as saveAsImage; only the write step differs, since
    // it encodes the bitmap instead of copying a stream.
    var file: File? = null
    val values = ContentValues()
    val uri = context.contentResolver.let {
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        val currentTime = System.currentTimeMillis() / 1000
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTime)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime)
        val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val relPath = if (subDir.isNullOrEmpty()) {
                directory
            } else {
                "$directory/$subDir"
            }
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relPath)
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            var dir: File = Environment.getExternalStoragePublicDirectory(directory)
            if (!subDir.isNullOrEmpty()) {
                dir = File(dir, subDir)
            }

            //若文件夹不存在则新建一个文件夹
            if (!dir.exists() && !dir.mkdirs()) {
                return false
            }

            var target = File(dir, displayName)
            val name = target.nameWithoutExtension
            val ext = target.extension

            // 文件名已被占用时追加序号
            var count = 1
            while (context.contentResolver.queryImage(target) != null) {
                target = File(dir, "$name ($count).$ext")
                count++
            }
            file = target

            values.put(MediaStore.Images.Media.DISPLAY_NAME, target.name)
            values.put(MediaStore.Images.Media.DATA, target.absolutePath)

            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        return@let it.insert(contentUri, values)
    } ?: return false
    val outputStream = try {
        context.contentResolver.openOutputStream(uri) ?: return false
    } catch (tr: Throwable) {
        Log.e("SAVE_BITMAP", tr.toString())
        return false
    }

    try {
        outputStream.use {
            compress(if (mimeType == "image/png") {
                Bitmap.CompressFormat.PNG
            } else {
                Bitmap.CompressFormat.JPEG
            }, 100, it)
        }
    } catch (tr: Throwable) {
        Log.e("SAVE_BITMAP", tr.toString())
        return false
    }

    // Everything went well above, publish it!
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        context.contentResolver.update(uri, values, null, null)
    } else {
        //添加到媒体库，可在相册中显示
        if (file != null && file.exists()) {
            values.put(MediaStore.Images.Media.SIZE, file.length())
            context.contentResolver.update(uri, values, null, null)
        }
        // 更新Media库
        context.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        )
    }

    return true
}

/**
 * Returns a file uri if the file is readable on disk. Otherwise it looks up a media row whose DATA
 * equals the absolute path and returns that row's content uri. It returns null when neither is
 * found, and callers treat null as a free name.
 */
@Suppress("DEPRECATION")
private fun ContentResolver.queryImage(file: File): Uri? {
    if (file.canRead() && file.exists()) {
        return Uri.fromFile(file)
    }

    val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    return query(contentUri,
        arrayOf(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA),
        "${MediaStore.Images.ImageColumns.DATA}=?",
        arrayOf(file.absolutePath), null)?.use { cursor->
        if (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
            ContentUris.withAppendedId(contentUri, id)
        } else {
            null
        }
    }
}

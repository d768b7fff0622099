/*
 * Resolves app-specific cache and files directories, falling back from external to internal
 * storage, and creates named subdirectories and files within them. It also measures or trims a
 * directory by size. The DIR_TYPE_* constants select a location in getStorageDir, and every getter
 * goes through that function. isSdCard picks entry 0 or 1 of the external directory arrays.
 * cleanDirByLru collects every file below the directory through getLruListFiles, sorts them with
 * LastModifiedComparator and deletes from the front of that order until the total no longer
 * exceeds the limit.
 */
package cn.solrirex.lib.utils

import android.util.Log
import java.io.File

// 内部缓存目录
const val DIR_TYPE_CACHE_INNER = 1
// 内部文件目录
const val DIR_TYPE_FILE_INNER = 2
// 外部缓存目录
const val DIR_TYPE_CACHE_EXTERNAL = 3
// 外部文件目录
const val DIR_TYPE_FILE_EXTERNAL = 4

private const val TAG = "Storages"

/**
 * Returns false when the dir is missing, holds no files, or is already under the limit. Otherwise
 * it deletes in LastModifiedComparator order and reports whether the total dropped below
 * maxSizeBytes.
 */
fun cleanDirByLru(dir: File?, maxSizeBytes: Long): Boolean {
    if (dir == null || !dir.exists()) {
        printLog(Log.ERROR, TAG, "Dir is not exist!")
        return false
    }
    // Files in subdirectories are included, and directories themselves are never deleted. A
    // directory containing only empty subfolders yields null here.
    val files = dir.getLruListFiles()
    if (files == null) {
        printLog(Log.ERROR, TAG, "${dir.name} is empty!")
        return false
    }
    var dirSize = 0L
    files.forEach {
        dirSize += it.length()
    }
    if (dirSize < maxSizeBytes) {
        printLog(Log.INFO, TAG, "${dir.name} not need to clean")
        return false
    }
    // Delete files in sorted order until the size is under the limit
    for (file in files) {
        // The loop checks the size before each file and leaves the rest untouched once the total
        // drops. For example, with files of 40, 30 and 50 bytes and a limit of 100, only the
        // 40-byte file is deleted, leaving 80.
        if (dirSize > maxSizeBytes) {
            val deletedSize = file.length()
            if (file.delete()) {
                // The size is subtracted only after a successful delete, so a file that cannot be
                // removed still counts toward the total.
                dirSize -= deletedSize
                printLog(Log.INFO, TAG, "Cache file $file is deleted because it exceeds cache limit")
            } else {
                printLog(Log.ERROR, TAG, "Error deleting file $file for trimming cache")
            }
        }
    }
    val isSuccess = dirSize < maxSizeBytes
    if (isSuccess) {
        printLog(Log.INFO, TAG, "Clean cache dir ${dir.name} success")
    } else {
        printLog(Log.ERROR, TAG, "Clean cache dir ${dir.name} failed!")
    }
    return isSuccess
}

@JvmOverloads
fun getCacheDirCompat(
    name: String? = null,
    type: Int = DIR_TYPE_CACHE_EXTERNAL,
    isSdCard: Boolean = true,
): File? {
    var dir = getStorageDir(type, isSdCard)
    // The fallback to the internal cache applies only to the external cache type. Other types
    // simply return null when missing.
    if (dir == null && type == DIR_TYPE_CACHE_EXTERNAL) {
        logError(DIR_TYPE_CACHE_EXTERNAL, isSdCard, name)
        dir = getStorageDir(DIR_TYPE_CACHE_INNER, isSdCard)
        if (dir == null) {
            logError(DIR_TYPE_CACHE_INNER, isSdCard, name)
        }
    }
    if (dir != null && !name.isNullOrBlank()) {
        dir = File(dir, name)
        // The mkdirs result is ignored, so the returned File may point to a directory that was not
        // created.
        dir.mkdirsSafely()
    }
    return dir
}

@JvmOverloads
fun getCacheDirPathCompat(
    name: String? = null,
    type: Int = DIR_TYPE_CACHE_EXTERNAL,
    isSdCard: Boolean = true,
): String? {
    return getCacheDirCompat(name, type, isSdCard)?.absolutePath
}

fun getCacheFile(dirName: String?, fileName: String?): File? {
    if (fileName == null || fileName.isBlank())
        return null
    // This uses the default external cache with fallback. It only builds the path and does not
    // create the file.
    val dirPath = getCacheDirPathCompat(dirName) ?: return null
    if (dirPath.isBlank())
        return null

    return File(dirPath, fileName)
}

@JvmOverloads
fun getFilesDirCompat(
    name: String? = null,
    isSdCard: Boolean = true,
): File? {
    var dir = getStorageDir(DIR_TYPE_FILE_EXTERNAL, isSdCard)
    if (dir == null) {
        logError(DIR_TYPE_FILE_EXTERNAL, isSdCard, name)
        // Unlike the cache getter, this always falls back to the internal files directory when the
        // external one is unavailable.
        dir = getStorageDir(DIR_TYPE_FILE_INNER, isSdCard)
        if (dir == null) {
            logError(DIR_TYPE_FILE_INNER, isSdCard, name)
        }
    }
    if (dir != null && !name.isNullOrBlank()) {
        dir = File(dir, name)
        dir.mkdirsSafely()
    }
    return dir
}

@JvmOverloads
fun getFilesDirPathCompat(
    name: String? = null,
    isSdCard: Boolean = true,
): String? {
    return getFilesDirCompat(name, isSdCard)?.absolutePath
}

private fun File.getLruListFiles(): MutableList<File>? {
    val order = mutableListOf<File>()
    walk().forEach { file ->
        if (file.isFile) {
            // walk() is recursive and top-down, so every regular file at any depth is gathered
            // before sorting.
            order += file
        }
    }
    val files: MutableList<File> = order
    if (files.isNotEmpty()) {
        files.sortWith(LastModifiedComparator())
        return files
    }
    return null
}

fun File.mkdirsSafely(): Boolean {
    try {
        // mkdirs also returns false when the directory already exists, so false does not by itself
        // mean failure.
        return mkdirs()
    } catch (t: Throwable) {
        t.logE()
    }
    return false
}

fun getStorageDir(type: Int, isSdCard: Boolean = true): File? = when (type) {
    // Index 0 is the primary external volume and index 1 is a secondary one. getOrNull gives null
    // when that entry is absent, and Android may also return a null entry for unavailable storage.
    DIR_TYPE_CACHE_EXTERNAL -> application.externalCacheDirs?.getOrNull(if (isSdCard) 0 else 1)
    DIR_TYPE_CACHE_INNER -> application.cacheDir
    DIR_TYPE_FILE_EXTERNAL -> application.getExternalFilesDirs(null)?.getOrNull(if (isSdCard) 0 else 1)
    DIR_TYPE_FILE_INNER -> application.filesDir
    else -> null
}

fun getStoragePath(type: Int, isSdCard: Boolean = true): String? {
    return getStorageDir(type, isSdCard)?.absolutePath
}

fun getTotalSize(dir: File?): Long {
    if (dir == null) {
        return 0L
    }
    return dir.walk()
        .onFail { _, t -> t.logE() }
        .filter { it.isFile }
        .map { it.length() }
        .sum()
}

@Suppress("SameParameterValue")
private fun logError(type: Int, isSdCard: Boolean, name: String?) {
    if (isSdCard) {
        IllegalStateException("getDirCompat error: DirType: $type, name: $name, isSdCard: false.").logE()
    } else {
        printLog(Log.ERROR, TAG, "getDirCompat error: DirType: $type, name: $name, isSdCard: true.")
    }
}

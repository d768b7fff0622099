/*
 * Detects new screenshots by two routes and reports each name at most once to the listener. As a
 * ContentObserver, onChange filters media-store change URIs and queries the row. A row is accepted
 * when its path contains "screenshots/" and its display name starts with "screenshot". In
 * parallel, a FileObserver on a Screenshots folder remembers a newly created name and reports it
 * once that file is closed after writing. Both routes share lastFileName and post
 * callbackShotTaken to the main looper, which checks the shared SHOTED_IMAGES set. The file route
 * runs only between startFileObserver and stopFileObserver.
 */
package com.bilibili.droid.screenshot

import com.bilibili.droid.screenshot.ScreenshotObserverKt.MEDIA_EXTERNAL_URI_STRING
import com.bilibili.droid.screenshot.ScreenshotObserverKt.MEDIA_PROJECTION
import com.bilibili.droid.screenshot.ScreenshotObserverKt.MEDIA_PROJECTION_ANDROID_Q
import com.bilibili.droid.screenshot.ScreenshotObserverKt.SHOTED_IMAGES
import android.content.ContentResolver
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.util.Locale

class ScreenshotObserver(
    handler: Handler,
    private val resolver: ContentResolver,
    private val listener: ScreenshotUtil.Listener,
    private val permissionRequired: Boolean,
    private val permissionListener: ScreenshotUtil.PermissionListener
) : ContentObserver(handler) {
    /**
     * Last screenshot name seen by either route. It is written from the FileObserver's event
     * thread and from the content observer's handler.
     */
    internal var lastFileName: String? = null
    /**
     * Most recent URI that passed the pending check; queried later if a permission grant arrives.
     */
    private var lastUri: Uri? = null
    /**
     * Query-free form of the last accepted URI, used to drop repeats.
     */
    private var lastUriPath = ""
    private val fileObserver: FileObserver

    init {
        // The watched folder depends on the manufacturer check: DCIM/Screenshots for matching
        // devices, Pictures/Screenshots otherwise, both under external storage.
        val screenshotDirectory: File = if (isXiaomiDevice()) {
            File(
                Environment.getExternalStorageDirectory().absolutePath
                        + File.separator + Environment.DIRECTORY_DCIM, "Screenshots"
            )
        } else {
            File(
                Environment.getExternalStorageDirectory().absolutePath
                        + File.separator + Environment.DIRECTORY_PICTURES, "Screenshots"
            )
        }
        fileObserver = object : FileObserver(screenshotDirectory.absolutePath, FileObserver.ALL_EVENTS) {
            /**
             * monitor screenshot pics saved to sdcard dir.
             */
            override fun onEvent(i: Int, filePath: String?) {
                if (filePath == null) return
                try {
                    val path = File(screenshotDirectory, filePath)
                    val absPath = path.absolutePath
                    val pathName = path.name
                    // CREATE only records a new name. The report waits for CLOSE_WRITE on that
                    // same name, so the file has been fully written. Other names and event types
                    // are ignored.
                    if (i == CLOSE_WRITE) {
                        if (pathName == lastFileName) {
                            Handler(Looper.getMainLooper()).post { callbackShotTaken(absPath, pathName) }
                        }
                    } else if (i == CREATE && isNewFileName(pathName)) {
                        lastFileName = pathName
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun isPending(uri: Uri): Boolean {
        // the is_pending column is only read from android Q on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver.query(uri, arrayOf("is_pending"), null, null, null)
                ?.use { c ->
                    if (c.moveToFirst()) {
                        val pendingIndex = c.getColumnIndex("is_pending")
                        if (pendingIndex >= 0 && c.getInt(pendingIndex) == 1) {
                            return true
                        }
                    }
                }
        }
        return false
    }

    private fun isDuplicateUri(uri: Uri): Boolean {
        // Skip uris ending with "media" and repeats of the last uri
        val uriPath = uri.buildUpon().clearQuery().toString()// remove the query parameter
        if (uriPath.endsWith("media") || lastUriPath == uriPath) {
            return true
        }
        // Only a non-duplicate path is remembered, so two different URIs alternating are never
        // treated as repeats.
        lastUriPath = uriPath
        return false
    }

    private fun readScreenshotData(cursor: Cursor): ScreenshotData? {
        val nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
        val pathName = if (nameIndex >= 0) cursor.getString(nameIndex) else ""
        var filePath = ""

        val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
        if (dataIndex >= 0) {
            filePath = cursor.getString(dataIndex)
        }

        // check if is_pending field is set
        val pendingIndex = cursor.getColumnIndex("is_pending")
        // A row still being written is dropped here, and queryScreenshot then stops without
        // touching lastFileName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && pendingIndex > 0
            && cursor.getInt(pendingIndex) == 1
        ) {
            // android Q regard pending as 1 if it's writing
            return null
        }
        return if (isScreenshotPath(filePath) && isScreenshotName(pathName)) {
            ScreenshotData(pathName, filePath)
        } else null
    }

    private fun isScreenshotName(name: String): Boolean {
        return name.lowercase(Locale.US).startsWith("screenshot")
    }

    private fun isScreenshotPath(path: String?): Boolean {
        return path!!.lowercase(Locale.US).contains("screenshots/")
    }

    private fun isExternalMediaUri(uri: Uri): Boolean {
        val uriStr = uri.toString()
        // Matches only MEDIA_EXTERNAL_URI_STRING followed by a slash and digits, that is, a single
        // item row.
        return uriStr.matches(Regex("$MEDIA_EXTERNAL_URI_STRING/[0-9]+"))
    }

    private fun isXiaomiDevice(): Boolean {
        return Build.MANUFACTURER?.contains("Xiaomi", true) ?: false
    }

    internal fun isNewFileName(name: String?): Boolean {
        // names are compared after normalizing, so dot-prefixed names count as null
        val lastName = lastFileName
        // A null lastFileName means any name is new. Otherwise names are compared after
        // normalizing. For example, ".tmp1" and ".tmp2" both normalize to null, so neither counts
        // as new after the other, while a lone "." is kept as is.
        return lastName == null || normalizeName(lastName) != normalizeName(name)
    }

    private fun queryScreenshot(uri: Uri?) {
        if (uri == null) {
            return
        }
        val projection: Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MEDIA_PROJECTION_ANDROID_Q else MEDIA_PROJECTION
        resolver.query(uri, projection, null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // A row that is pending or not a screenshot ends the query without changing
                    // state.
                    val data = readScreenshotData(cursor) ?: return
                    if (isNewFileName(data.fileName)) {
                        lastFileName = data.fileName
                        Handler(Looper.getMainLooper()).post { callbackShotTaken(data.path, data.fileName) }
                    }
                }
            }
    }

    private fun normalizeName(name: String?): String? {
        // names starting with a dot map to null
        return if (name != null && name.startsWith(".") && name.length > 1) null else name
    }

    fun callbackShotTaken(path: String?, name: String?) {
        if (path == null || name == null) {
            return
        }
        Log.i("ScreenshotObserver", "path: $path, name: $name")
        val normalizeName = normalizeName(name)
        "new screenshot file: $normalizeName"
        // Dot-prefixed names normalize to null and are never reported. SHOTED_IMAGES keeps each
        // name from being reported twice, whichever route saw it first.
        if (normalizeName != null && !SHOTED_IMAGES.contains(normalizeName)) {
            SHOTED_IMAGES.add(normalizeName)
            listener.onScreenShotTaken(path)
        }
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        if (uri == null) {
            return
        }
        try {
            // Skip entries that are still pending
            if (isPending(uri)) {
                return
            }
            // lastUri is set before the duplicate and external-URI filters. A later permission
            // grant therefore queries the newest URI that passed the pending check.
            lastUri = uri
            if (isDuplicateUri(uri)) {
                return
            }
            if (!isExternalMediaUri(uri)) {
                return
            }
            // Without permission, the query is deferred until the grant callback and then runs on
            // lastUri instead of this uri.
            if (permissionRequired && !permissionListener.checkPermission()) {
                permissionListener.requestPermission(object : ScreenshotUtil.PermissionCallback {
                    override fun onPermissionGrant() {
                        // permission granted
                        queryScreenshot(lastUri)
                    }
                })
                return
            }
            queryScreenshot(uri)
        } catch (ignore: Exception) {
        }
    }

    fun startFileObserver() {
        fileObserver.startWatching()
    }

    fun stopFileObserver() {
        fileObserver.stopWatching()
    }
}

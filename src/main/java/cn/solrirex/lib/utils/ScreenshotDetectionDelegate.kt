/*
 * Watches the external images collection and calls one registered callback when a newly reported
 * image has a file path containing a screenshot keyword. startScreenshotDetection registers
 * contentObserver at most once. Each onChange then skips pending items, collection-level URIs and
 * repeats of the previous item, and finally queries the item's DATA path and matches it without
 * regard to case. lastUri and lastUriString carry state from one notification to the next, and
 * only the observer path writes them. stopScreenshotDetection unregisters the observer, and
 * detection can be started again later.
 */
package cn.solrirex.lib.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import kotlin.LazyThreadSafetyMode
import java.util.Locale

class ScreenshotDetectionDelegate {
    private var screenshotListener: (() -> Unit)? = null
    private var lastUri: Uri? = null
    private var isRegistered = false

    /**
     * The keywords are compared against a lowercased path, so each entry must itself be lowercase
     * to ever match.
     */
    private val keyScreenshots by lazy(mode = LazyThreadSafetyMode.NONE) {
        arrayOf("screenshots", "截屏", "screen_shot", "screen-shot", "screen shot")
    }
    /**
     * Holds the query-free form of the last accepted item URI; it is compared against the next URI
     * to drop repeated notifications.
     */
    private var lastUriString = ""

    /**
     * Handler() binds to the Looper of the thread that constructs this delegate, so onChange is
     * delivered on that thread.
     */
    private val contentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)

            uri ?: return
            try {
                // The pending check runs before lastUri and the dedupe key are updated. When the
                // same URI is reported again with IS_PENDING cleared, it is still treated as new.
                if (isPending(uri)) return
                lastUri = uri
                // For example, ".../images/media" ends with "media" and is skipped.
                // ".../images/media/42?x=1" becomes ".../images/media/42" and is skipped only if
                // the previous accepted item was also 42.
                if (isDuplicateChange()) return
                notifyScreenshotIfMatched()
            } catch (e: Exception) {
                e.logEAndSend()
            }
        }
    }

    /** Images that are still being written are reported as pending and skipped. */
    private fun isPending(uri: Uri) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
        application.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.IS_PENDING), null, null, null)?.use {
            val columnIndex = it.getColumnIndex(MediaStore.Images.Media.IS_PENDING)
            // The item counts as pending only if the column exists, a row is present and the value
            // is 1; a null cursor falls through to false.
            columnIndex >= 0 && it.moveToFirst() && it.getInt(columnIndex) == 1
        } ?: false

    /** Ignores collection URIs and repeated notifications for the same item. */
    private fun isDuplicateChange() = lastUri!!.buildUpon().clearQuery().toString().let {
        if (it.endsWith("media") || lastUriString == it) {
            true
        } else {
            lastUriString = it
            false
        }
    }

    private fun queryDataPath(context: Context, uri: Uri) = try {
        context.contentResolver.query(
            uri,
            arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA),
            null,
            null,
            null,
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                // An empty string is returned when there is no row or no DATA column. It contains
                // no keyword, so no callback fires.
                if (columnIndex >= 0) cursor.getString(columnIndex) else ""
            } else {
                ""
            }
        } ?: ""
    } catch (e: IllegalStateException) {
        // Only IllegalStateException is caught here. Other exceptions propagate to the try block
        // in onChange, which logs them.
        e.logW()
        ""
    }

    private fun getScreenshotKeywords() = keyScreenshots

    private fun containsScreenshotKeyword(path: String?) = getScreenshotKeywords().any {
        // For example, "/storage/emulated/0/Pictures/Screenshots/a.png" lowercases to contain
        // "screenshots" and matches. A null path never matches.
        path?.lowercase(Locale.getDefault())?.contains(it) ?: false
    }

    private fun notifyScreenshotIfMatched() = lastUri?.let {
        if (containsScreenshotKeyword(queryDataPath(application, it))) {
            screenshotListener?.invoke()
        }
    }

    fun onScreenshot(listener: () -> Unit) {
        screenshotListener = listener
    }

    fun startScreenshotDetection() {
        // This guard keeps the same observer from being registered twice. stopScreenshotDetection
        // resets it.
        if (isRegistered) return
        // notifyForDescendants is true, so per-item URIs such as ".../media/42" reach onChange and
        // not just the collection URI.
        application.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver
        )
        isRegistered = true
    }

    fun stopScreenshotDetection() {
        if (isRegistered) {
            application.contentResolver?.unregisterContentObserver(contentObserver)
            isRegistered = false
        }
    }
}

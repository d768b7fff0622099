/*
 * Keeps one shared screenshot watcher running while any Listener is registered, and sends each
 * detected screenshot path to every registered Listener. register adds a listener and, if needed,
 * builds a HandlerThread and a ScreenshotObserver tied to the external images content URI and to a
 * file observer. unregister removes the listener and tears both down once the set is empty. The
 * observer's permission checks go through the application context, and its permission requests go
 * through the registered PermissionListeners.
 */
package com.bilibili.droid.screenshot

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.provider.MediaStore
import java.util.HashSet

object ScreenshotUtil {

    /**
     * Screenshot receivers. Because this is a set, registering the same listener twice still gives
     * one callback per screenshot. When the set becomes empty, stopIfUnused tears the watcher
     * down.
     */
    private val listeners = HashSet<Listener>()
    /**
     * Asked in iteration order by the observer's requestPermission; the first one that returns
     * true ends the search.
     */
    private val permissionListeners = HashSet<PermissionListener>()

    /**
     * Both fields are null while no watcher runs; initIfNeed rebuilds when either one is null.
     */
    private var handlerThread: HandlerThread? = null
    private var  screenshotObserver: ScreenshotObserver? = null

    fun checkPermission(context: Context): Boolean {
        return context.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True once no screenshot listener remains, whatever permission listeners are still
     * registered.
     */
    fun needUnregisterPermission() = listeners.isEmpty()

    /**
     * register Screenshot watcher.
     * @param context context.
     * @param listener taken callback.
     * @param ignorePermission whether force register Screenshot watcher with no read-sdcard permission, default is false
     */
    @JvmOverloads
    fun register(context: Context?, listener: Listener?, ignorePermission: Boolean = false) {
        // A null context or listener makes the call do nothing.
        if (context != null && listener != null) {
            // Without the permission and without ignorePermission, the listener is not added and
            // no watcher starts.
            if (ignorePermission || checkPermission(context)) {
                listeners.add(listener)
                initIfNeed(context, ignorePermission)
            }
        }
    }

    fun registerPermissionListener(listener: PermissionListener?) {
        listener ?: return
        if (!permissionListeners.contains(listener)) {
            permissionListeners.add(listener)
        }
    }

    fun unregister(context: Context?, listener: Listener?) {
        if (context != null && listener != null) {
            listeners.remove(listener)
            // Teardown happens only when this was the last listener.
            stopIfUnused(context)
        }
    }

    fun unregisterPermissionListener(listener: PermissionListener?) {
        listener ?: return
        permissionListeners.remove(listener)
    }

    /**
     * Builds the watcher only when none is complete. Later register calls reuse it, so the
     * ignorePermission value and application context of the first build stay in effect.
     */
    private fun initIfNeed(context: Context, ignorePermission: Boolean) {
        if (handlerThread == null || screenshotObserver == null) {
            val applicationContext = context.applicationContext

            // Cleans up a leftover half, in case only one of the two fields survived.
            handlerThread?.quit()
            screenshotObserver?.stopFileObserver()

            val handlerThread = HandlerThread("screen-shot-watcher")
            handlerThread.start()
            val handler = Handler(handlerThread.looper)
            // The forwarding listener reads the live set, so listeners added later get paths
            // without a rebuild.
            val screenshotObserver = ScreenshotObserver(handler, applicationContext.contentResolver, object : Listener {
                override fun onScreenShotTaken(path: String) {
                    for (listener in listeners) {
                        listener.onScreenShotTaken(path)
                    }
                }
            }, ignorePermission, object : PermissionListener {
                override fun checkPermission(): Boolean {
                    // Checks against the application context of the register call that built the observer.
                    return com.bilibili.droid.screenshot.ScreenshotUtil.checkPermission(applicationContext)
                }

                override fun requestPermission(permissionCallback: PermissionCallback?): Boolean {
                    // Returns false when no permission listener is registered or none accepts.
                    for (listener in permissionListeners) {
                        if (listener.requestPermission(permissionCallback)) {
                            return true
                        }
                    }
                    return false
                }
            })
            // notifyForDescendants is true, so changes under child URIs of the images collection
            // also reach the observer.
            applicationContext.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    true, screenshotObserver)
            screenshotObserver.startFileObserver()
            // Fields are assigned only after registration and start have succeeded.
            this.screenshotObserver = screenshotObserver
            this.handlerThread = handlerThread
        }
    }

    private fun stopIfUnused(context: Context) {
        if (ScreenshotUtil.listeners.size == 0) {
            screenshotObserver?.apply {
                stopFileObserver()
                // Unregisters from the application context's resolver, matching the resolver used
                // at registration.
                context.applicationContext.contentResolver.unregisterContentObserver(this)
            }
            handlerThread?.quit()
            handlerThread = null
            screenshotObserver = null
        }
    }

    interface Listener {
        fun onScreenShotTaken(path: String)
    }

    interface PermissionListener {
        /**
         * check read-sdcard permission.
         */
        fun checkPermission(): Boolean = false

        /**
         * open permission request.
         */
        fun requestPermission(permissionCallback: PermissionCallback?): Boolean = false
    }

    interface PermissionCallback {
        fun onPermissionGrant()
    }
}

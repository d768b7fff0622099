/*
 * Connects screenshot detection through ScreenshotUtil and gives it one shared permission
 * listener, which asks for storage permission through the hosting FragmentActivity. register
 * creates that listener only if none exists, then registers both the caller's listener and the
 * permission listener. unregister removes the caller's listener, and drops the shared permission
 * listener only when needUnregisterPermission says so. A grant runs the callback on the UI thread;
 * a denial or cancellation shows a toast instead.
 */
package com.bilibili.lib.ui.util

import android.content.Context

import androidx.fragment.app.FragmentActivity

import bolts.Task

import com.bilibili.base.util.findFragmentActivityOrNull
import com.bilibili.droid.ToastHelper
import com.bilibili.droid.screenshot.ScreenshotUtil
import com.bilibili.lib.basecomponent.R
import com.bilibili.lib.ui.PermissionsChecker

object ScreenshotHelper {

    private fun requestStoragePermission(
        context: Context,
        callback: ScreenshotUtil.PermissionCallback
    ) {
        // Without a FragmentActivity behind the context, no request is made and the callback is
        // never called.
        val activity: FragmentActivity = context.findFragmentActivityOrNull() ?: return
        PermissionsChecker.grantPermission(
            activity, activity.lifecycle, PermissionsChecker.STORAGE_PERMISSIONS,
            16,
            R.string.dialog_msg_request_storage_permissions,
            activity.getString(R.string.dialog_msg_screenshot_request_storage_permission_msg)
        ).continueWith({ task ->
            if (task.isCancelled || task.isFaulted) {
                ToastHelper.showToastLong(
                    activity.applicationContext,
                    com.bilibili.app.comm.baseres.R.string.br_msg_save_img_sdcard_permission_denied
                )
            } else {
                callback.onPermissionGrant()
            }
            // continueWith needs a return value, and nothing reads this result, so null is
            // returned.
            null
        }, Task.UI_THREAD_EXECUTOR)
    }

    fun register(context: Context?, listener: ScreenshotUtil.Listener?, needPermission: Boolean = false) {
        if (context != null && listener != null) {
            if (mPermissionListener == null) {
                // Created once and then reused, so it keeps the context from the register call
                // that created it until unregister clears the listener.
                val permissionListener = object : ScreenshotUtil.PermissionListener {
                    override fun requestPermission(callback: ScreenshotUtil.PermissionCallback): Boolean {
                        requestStoragePermission(context, callback)
                        return true
                    }
                }
                mPermissionListener = permissionListener
            }
            ScreenshotUtil.run {
                register(context, listener, needPermission)
                registerPermissionListener(mPermissionListener)
            }
        }
    }

    fun unregister(context: Context?, listener: ScreenshotUtil.Listener?) {
        if (context != null && listener != null) {
            ScreenshotUtil.run {
                unregister(context, listener)
                // Clearing the field here lets the next register build a fresh listener around its
                // own context.
                if (needUnregisterPermission()) {
                    unregisterPermissionListener(mPermissionListener)
                    mPermissionListener = null
                }
            }
        }
    }

    private var mPermissionListener: ScreenshotUtil.PermissionListener? = null

    interface Listener {
        fun onScreenShotTaken(path: String)
    }
}

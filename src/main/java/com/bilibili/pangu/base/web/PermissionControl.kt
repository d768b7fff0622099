/*
 * Decides web-page requests for camera and microphone capture. onPermissonRequest screens the
 * request's origin against the configured whitelist and its resources against the two supported
 * capture types, then hands off to the checkers. The checkers ask for Android runtime permissions
 * through PermissionsChecker and grant the page request asynchronously once those succeed. A video
 * request reaches the audio check through the video check, so a combined request is granted in a
 * single call.
 */
package com.bilibili.pangu.base.web

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.app.comm.bh.R
import com.bilibili.app.comm.bhwebview.api.interfaces.IPermissionRequest
import com.bilibili.pangu.base.utils.PermissionsChecker
import java.util.regex.Pattern

object PermissionControl {
    /**
     * Index 0 is the video capture resource and index 1 is audio; the branches below address them
     * by index.
     */
    private val _supportPermissions = arrayListOf(
            "android.webkit.resource.VIDEO_CAPTURE",
            "android.webkit.resource.AUDIO_CAPTURE")
    /**
     * For example, resources [VIDEO, AUDIO] hit the video branch, and the audio branch is skipped
     * because video is present; audio is then checked after the camera. Resources [AUDIO] go
     * straight to the audio check. A null activity ends the call without granting.
     */
    fun onPermissonRequest(request: IPermissionRequest, activity: Activity?) {
        request.let {
            // find matches the whitelist anywhere in the origin, ignoring case; no match returns
            // without granting.
            val matcher = Pattern.compile(BiliWebView.config.getPermissionRequestWhitelist(), Pattern.CASE_INSENSITIVE)
                    .matcher(it.origin.toString())
            if (!matcher.find()) {
                return
            }
            val requestResources = it.resources
            // A single unsupported resource rejects the whole request with a log line and no
            // grant.
            for (permission in requestResources) {
                if (!_supportPermissions.contains(permission)) {
                    BiliWebView.log()
                            .e("PermissionControl",
                                    "onPermissionRequest request deny, cur request list = ${it.resources}")
                    return
                }
            }

            activity?.let {
                BiliWebView.log()
                        .d("PermissionControl",
                                "Permissions Checker context = ${activity.javaClass.name}")

                for (permission in requestResources) {
                    when (permission) {
                        _supportPermissions[0] -> {
                            checkVideoPermission(activity, request)
                        }
                        _supportPermissions[1] -> {
                            if (!requestResources.contains(_supportPermissions[0])) {
                                checkAudioPermission(activity, request)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }


    private fun checkVideoPermission(activity: Activity, request: IPermissionRequest) {
        // A request asking for both checks audio after the camera is granted, and grants both in
        // one call.
        PermissionsChecker.grantCameraPermission(activity).continueWith { task ->
            if (task.isCancelled || task.isFaulted) {
                // On denial, the settings alert appears only when the system would show no
                // rationale; otherwise nothing further happens and the request stays ungranted.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    PermissionsChecker.showPermissionSettingAlert(activity,
                            activity.getString(R.string.webview_camera_permission_title),
                            activity.getString(R.string.webview_camera_permission_content),
                            null)
                }
            } else if (request.resources.contains(_supportPermissions[1])) {
                checkAudioPermission(activity, request)
            } else {
                request.grant(arrayOf(_supportPermissions[0]))
            }
        }
    }


    private fun checkAudioPermission(activity: Activity, request: IPermissionRequest) {
        PermissionsChecker.grantPermissions(activity, PermissionsChecker.AUDIO_PERMISSION, PermissionsChecker.REQUEST_CODE_PERMISSION_AUDIO).continueWith { task ->
            if (task.isCancelled || task.isFaulted) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                    PermissionsChecker.showPermissionSettingAlert(activity,
                            activity.getString(R.string.webview_audio_permission_title),
                            activity.getString(R.string.webview_audio_permission_content),
                            null)
                }
            } else {
                // Video is included only when the request asked for it, which is the path reached
                // through checkVideoPermission after the camera was granted.
                request.grant(if (request.resources.contains(_supportPermissions[0]))
                    arrayOf(_supportPermissions[0], _supportPermissions[1]) else arrayOf(_supportPermissions[1]))
            }
        }
    }
}

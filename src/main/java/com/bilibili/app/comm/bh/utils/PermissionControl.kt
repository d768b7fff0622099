/*
 * Decides camera and microphone requests from X5 WebView pages. onPermissonRequest admits only
 * origins that match the whitelist pattern and requests made up solely of the two supported
 * resources, then runs the Android permission flow on the host Activity. Video is checked first;
 * when audio is also requested, the video check chains into the audio check, which grants
 * everything at once. A request for audio alone goes straight to the audio check.
 */
package com.bilibili.app.comm.bh.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.core.app.ActivityCompat
import com.bilibili.app.comm.bh.R
import com.bilibili.lib.ui.PermissionsChecker
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import tv.danmaku.android.log.BLog
import java.util.regex.Pattern

/**
 * Any resource outside this list makes onPermissonRequest return without granting.
 */
internal val supportPermissions = arrayListOf(
    "android.webkit.resource.VIDEO_CAPTURE",
    "android.webkit.resource.AUDIO_CAPTURE"
)

internal fun checkVideoPermission(activity: Activity, request: PermissionRequest) {
    var rsp = PermissionsChecker.grantCameraPermission(activity)
    // The grant happens only when neither t() nor v() is set on the finished task.
    rsp.i<Unit?> { task ->
        if (!task.t() && !task.v()) {
            if (request.resources.contains("android.webkit.resource.AUDIO_CAPTURE")) {
                checkAudioPermission(activity, request)
            } else {
                request.grant(arrayOf("android.webkit.resource.VIDEO_CAPTURE"))
            }
        } else {
            // The settings alert shows only when Android will not show a rationale, which includes
            // a denial with do-not-ask-again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                PermissionsChecker.showPermissionSettingAlert(
                    activity,
                    activity.getString(R.string.webview_camera_permission_title),
                    activity.getString(R.string.webview_camera_permission_content),
                    null
                )
            }
        }
    }
}

internal fun checkAudioPermission(activity: Activity, request: PermissionRequest) {
    var rsp = PermissionsChecker.grantAudioPermission(activity)
    rsp.i<Unit?> { task ->
        if (!task.t() && !task.v()) {
            if (request.resources.contains("android.webkit.resource.VIDEO_CAPTURE")) {
                // Reached from the video check after the camera was granted, so granting every
                // requested resource covers both.
                request.grant(request.resources)
            } else {
                request.grant(arrayOf("android.webkit.resource.AUDIO_CAPTURE"))
            }
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                PermissionsChecker.showPermissionSettingAlert(
                    activity,
                    activity.getString(R.string.webview_audio_permission_title),
                    activity.getString(R.string.webview_audio_permission_content),
                    null
                )
            }
        }
    }
}

internal fun hitPermissionWhiteList(url: String): Boolean {
    // The pattern is compiled from remote config on every call, falling back to the default domain
    // pattern. find() accepts a match anywhere in the origin.
    return Pattern.compile(
        WebConfig.config(
            "webview.permission_request_whitelist",
            WebConfig.configDelegate.getDefaultJsbUrlPattern()
        ),
        Pattern.CASE_INSENSITIVE
    ).matcher(url).find()
}


internal fun onPermissonRequest(request: PermissionRequest, context: Context?) {
    if (!hitPermissionWhiteList(request.origin.toString())) {
        return
    }
    request.resources.forEach {
        if (!supportPermissions.contains(it)) {
            BLog.e("BiliWebView", "onPermissionRequest request deny, cur request list = ${request.resources}")
            return
        }
    }
    context?.let {con ->
        BLog.d("BiliWebView", "context = ${con.javaClass.name}")
        context.let {
            val activity = con as? Activity
            activity?.let {
                BLog.d("BiliWebView", "Permissions Checker")
                // For [VIDEO, AUDIO], only the video check runs here, and it chains to audio. For
                // [AUDIO] alone, the audio check runs directly.
                request.resources.forEach {
                    if (it == "android.webkit.resource.VIDEO_CAPTURE") {
                        checkVideoPermission(activity, request)
                    }else if (it == "android.webkit.resource.AUDIO_CAPTURE" && !request.resources.contains("android.webkit.resource.VIDEO_CAPTURE")) {
                        checkAudioPermission(activity, request)
                    }
                }
            } ?: BLog.e("BiliWebView", "onPermissionRequest activity is null, context = ${con.javaClass.name}")
        }
    }
}

/*
 * Runs runtime permission requests from a ComponentActivity. Each request first checks the current
 * grant state and answers at once when nothing is missing. Otherwise it registers a one-off
 * launcher in the activity's result registry under a fresh key and shows the system prompt. The
 * result goes to onGranted, or to onDenied with a flag saying whether a denied permission can no
 * longer show a rationale. Each launcher is unregistered when its result arrives or when the
 * activity is destroyed. The storage request picks its permission set by API level, and a separate
 * dialog offers to open the system permission settings page.
 */
package com.bilibili.pangu.base.utils

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bilibili.commons.permission.PermissionSettingPageJumper
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.ui.dialog.SimpleNoticeDialog
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates

/**
 * Shared counter for registry keys; getAndIncrement is atomic, so two concurrent callers never
 * receive the same number.
 */
private val nextLocalRequestCode: AtomicInteger = AtomicInteger()
/**
 * The first two calls give activity_rq#0 and activity_rq#1, so several pending requests on one
 * activity each get their own registry entry.
 */
private fun getNextKey(): String {
    return "activity_rq#" + nextLocalRequestCode.getAndIncrement()
}

/**
 * 请求相机权限
 * @param onGranted 有权限
 * @param onDenied 没有权限，包括永久拒绝（参数为true）和非永久拒绝（参数为false）
 */
fun ComponentActivity.requestCameraPermission(
    onGranted: () -> Unit,
    onDenied: (Boolean) -> Unit
) =
    requestPermission(Manifest.permission.CAMERA, onGranted, onDenied)

/**
 * 请求应用的单个权限
 * @param onGranted 有权限
 * @param onDenied 没有权限，包括永久拒绝（参数为true）和非永久拒绝（参数为false）
 */
fun ComponentActivity.requestPermission(
    permission: String,
    onGranted: () -> Unit,
    onDenied: (Boolean) -> Unit
) {
    // When the permission is already granted, the callback runs synchronously and no launcher is
    // registered.
    if (ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        onGranted.invoke()
    } else {
        // 结果回调里需要反注册自身，所以用委托延迟赋值
        var launcher: ActivityResultLauncher<String> by Delegates.notNull()
        // Registering through the registry directly, rather than through
        // registerForActivityResult, ties the launcher to no lifecycle. It can be called at any
        // time, but it must be unregistered by hand, which the callback and the observer below do.
        launcher = activityResultRegistry.register(
            getNextKey(),
            ActivityResultContracts.RequestPermission()
        ) { result ->
            if (result) {
                onGranted.invoke()
            } else {
                // After a denial, having no rationale to show is read as the user having opted out
                // of further prompts, so true is passed.
                val _isForeverDenied =
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                onDenied.invoke(_isForeverDenied)
            }
            // Frees the registry entry once the single result has been delivered.
            launcher.unregister()
        }

        // If the activity is destroyed before a result arrives, this removes the launcher so the
        // registry stops holding the callback, which captures the activity and both lambdas.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    launcher.unregister()
                    lifecycle.removeObserver(this)
                }
            }
        })

        // Launch comes last, so the launcher and the destroy observer are both in place before the
        // prompt appears.
        launcher.launch(permission)
    }
}

/**
 * 请求应用的多个权限，注意有权限返回的是部分权限并不会走到这里。
 * @param onGranted 有权限
 * @param onDenied 没有权限，包括永久拒绝（参数为true）和非永久拒绝（参数为false）
 */
fun ComponentActivity.requestPermissions(
    permissions: Array<String>,
    onGranted: () -> Unit,
    onDenied: (Boolean) -> Unit
) {
    // Requests only when at least one permission is missing. For example, with CAMERA granted and
    // RECORD_AUDIO not, the whole array, CAMERA included, is launched.
    if (permissions.any {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) != PackageManager.PERMISSION_GRANTED
        }) {
        // 结果回调里需要反注册自身，所以用委托延迟赋值
        var launcher: ActivityResultLauncher<Array<String>> by Delegates.notNull()
        launcher = activityResultRegistry.register(
            getNextKey(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            if (result.all { it.value }) {
                onGranted.invoke()
            } else {
                var _isForeverDenied = false
                // The denial counts as permanent as soon as one denied permission reports no rationale.
                // The loop stops at the first one.
                for (requestPermission in permissions) {
                    // A permission missing from the result map counts as denied, because its null
                    // lookup is not true.
                    if (result[requestPermission] != true &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            requestPermission
                        )
                    ) {
                        _isForeverDenied = true
                        break
                    }
                }
                onDenied.invoke(_isForeverDenied)
            }
            launcher.unregister()
        }

        // Same destroy-time cleanup as the single-permission request.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    launcher.unregister()
                    lifecycle.removeObserver(this)
                }
            }
        })

        launcher.launch(permissions)
    } else {
        // An empty permissions array also lands here, because any over no elements is false.
        onGranted.invoke()
    }
}

/**
 * 请求读取存储权限。
 * Build.VERSION.SDK_INT >= 33：Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO,
 * Manifest.permission.READ_MEDIA_AUDIO
 * Build.VERSION.SDK_INT >= 29：Manifest.permission.READ_EXTERNAL_STORAGE
 * 其他：Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
 * @param onGranted 有权限
 * @param onDenied 没有权限，包括永久拒绝（参数为true）和非永久拒绝（参数为false）
 */
fun ComponentActivity.requestStoragePermissions(
    onGranted: () -> Unit,
    onDenied: (Boolean) -> Unit
) {
    // From API 33 media access is split into three permissions requested together, so all three
    // must be granted for onGranted.
    if (Build.VERSION.SDK_INT >= 33) {
        this.requestPermissions(
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            ), onGranted, onDenied
        )
    } else if (Build.VERSION.SDK_INT >= 29) {
        // API 29 to 32 requests only the read permission, through the single-permission path.
        this.requestPermission(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            onGranted,
            onDenied
        )
    } else {
        // Below API 29 both read and write are requested, and both must be granted.
        this.requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), onGranted, onDenied
        )
    }
}

/**
 * 弹出通用权限请求的弹窗
 * @param subtitle 请求权限的原因，如：该功能使用需要获取相机权限
 * @param onCancelClick 点击取消按钮后的回调
 * @param onSettingClick 跳转到权限设置页后的回调
 */
fun Context.showCustomRequestPermissionDialog(
    subtitle: String,
    onCancelClick: (() -> Unit)? = null,
    onSettingClick: (() -> Unit)? = null
): Dialog {
    // The positive button only opens the settings page and nothing here checks the permission
    // again afterwards; both buttons dismiss before running their optional callback.
    val dialog = SimpleNoticeDialog.Builder(this)
        .title(this.getString(R.string.pangu_request_permission_title))
        .subtitle(subtitle)
        .negativeBtnName(this.getString(R.string.dialog_msg_permission_btn_cancel))
        .positiveBtnName(this.getString(R.string.dialog_msg_permission_btn_setting))
        .listener(positiveListener = { dialog ->
            PermissionSettingPageJumper.open(this, true)
            dialog.dismiss()
            onSettingClick?.invoke()
        }, negativeListener = { dialog ->
            dialog.dismiss()
            onCancelClick?.invoke()
        }).build()
    // The dialog is shown before it is returned, so the caller receives a visible dialog it can
    // dismiss.
    dialog.show()
    return dialog
}

/*
 * Context helpers that check installed apps, build launch intents, and restart or end this app.
 * existPackage scans the list from DeviceInfo.getPackageList. isSchemeValid asks the package
 * manager for activities that can view a uri. restartApp starts this app's launch activity in a
 * fresh task and then kills the current process.
 */
package com.bilibili.pangu.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import com.bilibili.droid.DeviceInfo

/**
 * 判断包名是否存在
 */
fun Context.existPackage(packageName: String): Boolean {
    // Linear scan that returns true at the first matching package name.
    for (packageInfo in DeviceInfo.getPackageList(this)) {
        if (packageInfo.packageName == packageName) {
            return true
        }
    }
    return false
}

fun Context.getLaunchIntent(packageName: String): Intent? {
    val intent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
        // Clears the package restriction but keeps the component. NEW_TASK allows the intent to be
        // started from a non-activity context. The result is null when the package has no launch
        // intent.
        `package` = null
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
    }

    return intent
}

/**
 * 判断协议是否有效
 * @param scheme 要判断的协议参数
 * 返回值 如果协议有效就返回 true 反之返回false
 */
@SuppressLint("QueryPermissionsNeeded")
fun Context.isSchemeValid(scheme: String): Boolean {
    val uri: Uri = Uri.parse(scheme)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    val list =
        packageManager.queryIntentActivities(intent, 0)
    // True when at least one activity can handle the uri.
    return list.isNotEmpty()
}

fun Context.restartApp() {
    // The activity start has to be issued before the process is killed.
    startLaunchActivity()
    Process.killProcess(Process.myPid())
}

/**
 * 退出应用
 */
fun closeApp(context: Context) {
    Process.killProcess(Process.myPid())
}

fun Context.startLaunchActivity() {
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    if (intent != null) {
        // Builds an intent that relaunches the launch activity as the root of a new, cleared task.
        val restartIntent = Intent.makeRestartActivityTask(intent.component)
        restartIntent?.let {
            startActivity(it)
        }
    }
}

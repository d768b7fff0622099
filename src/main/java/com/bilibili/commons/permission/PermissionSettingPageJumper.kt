/*
 * Sends the user to this app's details screen in system settings, with an optional fallback to the
 * general settings screen when nothing can open that page.
 */
package com.bilibili.commons.permission

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens this app's page in the system settings, where the user grants permissions. */
object PermissionSettingPageJumper {

    /** With fallbackToSettings, a device without that page gets the main settings screen instead. */
    fun open(context: Context, fallbackToSettings: Boolean) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        try {
            start(context, intent)
        } catch (e: ActivityNotFoundException) {
            // Without the fallback the failure is swallowed and nothing opens.
            if (fallbackToSettings) start(context, Intent(Settings.ACTION_SETTINGS))
        }
    }

    private fun start(context: Context, intent: Intent) {
        // A non-activity context has no task to start into, so NEW_TASK is added; an activity
        // context opens the page in its own task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

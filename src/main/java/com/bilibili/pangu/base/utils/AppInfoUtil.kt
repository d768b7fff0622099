/*
 * Formats a string resource with the label the package manager gives this app as its first
 * argument.
 */
package com.bilibili.pangu.base.utils

import android.content.Context
import androidx.annotation.StringRes

object AppInfoUtil {
    /** The text of [resId] with the app's name in its `%1$s` placeholder, if it has one. */
    @JvmStatic
    fun replaceByCurrentAppName(context: Context, @StringRes resId: Int): String =
        context.getString(resId, context.applicationInfo.loadLabel(context.packageManager))
}

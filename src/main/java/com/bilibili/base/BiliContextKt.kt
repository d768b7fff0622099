/*
 * Package name comes from BiliContext's application, otherwise ActivityThread on the main thread,
 * otherwise an empty string.
 */
package com.bilibili.base

import android.app.ActivityThread

fun getPackageName(context: BiliContext): String {
    val application = BiliContext.application()
    val packageName = application?.packageName
            ?: MainThread.blockOnMainThread<String> {
                ActivityThread.currentPackageName() ?: ""
            }
    return packageName
}

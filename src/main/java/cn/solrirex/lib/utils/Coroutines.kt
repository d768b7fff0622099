/*
 * Runs an action on the main thread, inline when already on the main looper, else launched on
 * Dispatchers.Main within the receiver scope.
 */
package cn.solrirex.lib.utils

import android.os.Looper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

inline fun CoroutineScope.runOnMain(crossinline action: () -> Unit) {
    if (isMainThread()) {
        action()
    } else {
        launch(Dispatchers.Main) {
            action()
        }
    }
}

/**
 * 当前是否在主线程
 */
fun isMainThread() = Looper.getMainLooper() == Looper.myLooper()

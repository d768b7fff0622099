@file:JvmName("LifecycleExtKt")

package cn.solrirex.lib.utils.viewbinding.ext

import android.app.Activity
import android.os.Build
import androidx.lifecycle.Lifecycle

/**
 * Adds an observer whose callback runs when this lifecycle reaches ON_DESTROY. Nothing here
 * removes it afterwards.
 */
fun Lifecycle.observerWhenDestroyed(destroyed: () -> Unit) {
    addObserver(LifecycleObserver(this, destroyed))
}

/**
 * Activity.registerActivityLifecycleCallbacks exists only from Android Q (API 29), so on older
 * devices nothing is registered and destroyed is never called.
 */
fun Activity.observerWhenDestroyed(destroyed: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        registerActivityLifecycleCallbacks(LifecycleCallbacks(destroyed))
    }
}

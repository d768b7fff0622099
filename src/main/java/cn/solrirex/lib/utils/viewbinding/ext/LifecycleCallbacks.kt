package cn.solrirex.lib.utils.viewbinding.ext

import android.app.Activity
import cn.solrirex.lib.utils.EmptyActivityLifecycleCallbacks

/**
 * Registered on one activity: calls destroyed when that activity is destroyed.
 */
internal class LifecycleCallbacks(private val destroyed: () -> Unit) : EmptyActivityLifecycleCallbacks() {
    override fun onActivityDestroyed(activity: Activity) = destroyed()
}

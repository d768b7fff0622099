/*
 * Keeps a static weak reference to the activity most recently created or resumed, so other code
 * can reach it without keeping it alive. Created and resumed callbacks replace the reference. The
 * destroyed callback clears it only if it still points at that activity. The other callbacks do
 * nothing.
 */
package com.bilibili.pangu.base.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class PanguActivityLifeCycleCallback: Application.ActivityLifecycleCallbacks {

    companion object {
        @JvmField
        var topActivity: WeakReference<Activity>? = null
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        topActivity = WeakReference<Activity>(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Skips making a new reference when the same activity resumes again.
        if (topActivity?.get() == activity) {
            return
        }

        topActivity = WeakReference<Activity>(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears the reference only when it points at the destroyed activity. topActivity itself
        // stays non-null, but get() then returns null.
        topActivity.takeIf {
            activity == it?.get()
        }?.clear()
    }
}

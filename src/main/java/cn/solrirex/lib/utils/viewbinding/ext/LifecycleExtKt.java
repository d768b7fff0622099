package cn.solrirex.lib.utils.viewbinding.ext;

import android.app.Activity;
import android.os.Build;

import androidx.lifecycle.Lifecycle;

import functions.Callback;

import kotlin.Unit;

public final class LifecycleExtKt {

    /**
     * Adds an observer whose callback runs when this lifecycle reaches ON_DESTROY. Nothing here
     * removes it afterwards.
     */
    public static final void observerWhenDestroyed(Lifecycle lifecycle, Callback<Unit> destroyed) {
        lifecycle.addObserver(new LifecycleObserver(lifecycle, destroyed));
    }

    /**
     * Activity.registerActivityLifecycleCallbacks exists only from Android Q (API 29), so on older
     * devices nothing is registered and destroyed is never called.
     */
    public static final void observerWhenDestroyed(Activity activity, Callback<Unit> destroyed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.registerActivityLifecycleCallbacks(new LifecycleCallbacks(destroyed));
        }
    }

}

/*
 * Lifecycle callbacks that keep ActivityTaskRecorder's shared static state current. They keep a
 * running count of activities, raised on each creation and lowered on each destruction, and hold
 * the component name of the most recently resumed activity. The other callbacks do nothing.
 */
package com.bilibili.pangu.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTaskRecorder$init$1 implements Application.ActivityLifecycleCallbacks {
    ActivityTaskRecorder$init$1() {
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityTaskRecorder.activitiesCount = ActivityTaskRecorder.INSTANCE.getActivitiesCount() + 1;
    }

    public void onActivityDestroyed(Activity activity) {
        ActivityTaskRecorder.activitiesCount = ActivityTaskRecorder.INSTANCE.getActivitiesCount() - 1;
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        ActivityTaskRecorder activityTaskRecorder = ActivityTaskRecorder.INSTANCE;
        // Stores a clone of the component name rather than a reference to the activity itself.
        ActivityTaskRecorder.lastResumedActivity = activity.getComponentName().clone();
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }
}

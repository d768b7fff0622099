/*
 * Singleton exposing the activity count and last resumed component gathered by the callbacks that
 * init registers; these stay 0 and null until init has run and an activity is created or resumed.
 */
package com.bilibili.pangu.base.utils;

import android.app.Application;
import android.content.ComponentName;

public final class ActivityTaskRecorder {
    static int activitiesCount;
    static ComponentName lastResumedActivity;
    public static final ActivityTaskRecorder INSTANCE = new ActivityTaskRecorder();

    private ActivityTaskRecorder() {
    }

    public final int getActivitiesCount() {
        return activitiesCount;
    }

    public final ComponentName getLastResumedActivity() {
        return lastResumedActivity;
    }

    public final void init(Application application) {
        // Each call registers a new callback object, so calling init twice counts every activity
        // twice.
        application.registerActivityLifecycleCallbacks(new ActivityTaskRecorder$init$1());
    }
}

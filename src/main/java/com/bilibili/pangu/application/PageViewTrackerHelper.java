/*
 * Initializes the shared PageViewTracker for the app, passing null as the second init argument.
 */
package com.bilibili.pangu.application;

import android.app.Application;

import com.bilibili.pvtracker.PageViewTracker;

public final class PageViewTrackerHelper {

    public static final PageViewTrackerHelper INSTANCE = new PageViewTrackerHelper();


    private PageViewTrackerHelper() {
        //no instance
    }

    public final void init(Application app) {
        PageViewTracker tracker = PageViewTracker.getInstance();
        tracker.init(app, null);
    }

}

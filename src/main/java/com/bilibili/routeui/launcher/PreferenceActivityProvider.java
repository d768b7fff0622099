/*
 * Exposes one method that returns an Activity subclass, not an instance.
 */
package com.bilibili.routeui.launcher;

import android.app.Activity;

public interface PreferenceActivityProvider {
    Class<? extends Activity> getPreferenceActivityClass();
}

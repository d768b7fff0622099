/*
 * Offers two mode checks, each in a no-argument form and a form taking a scene string, a combined
 * restricted-mode check, and one routing call per mode that takes a Context.
 */
package com.bilibili.moduleservice.restrict;

import android.content.Context;

public interface RestrictedModeService {
    boolean isLessonModeEnable();

    boolean isLessonModeEnable(String scene);

    boolean isRestrictedMode();

    boolean isTeenagersModeEnable();

    boolean isTeenagersModeEnable(String scene);

    void routeToLessonInterceptPage(Context context);

    void routeToTeenagersInterceptPage(Context context);
}

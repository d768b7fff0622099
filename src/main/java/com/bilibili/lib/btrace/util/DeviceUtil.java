/*
 * Reports the screen refresh rate and the matching frame interval, each worked out once and cached
 * in static fields, with zero meaning "not yet computed". The interval comes from the rate, so
 * asking for the interval first also fills the rate cache.
 */
package com.bilibili.lib.btrace.util;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

import com.bilibili.base.BiliContext;

public final class DeviceUtil {
    public static final DeviceUtil INSTANCE = new DeviceUtil();

    private static final long DEFAULT_FRAME_DURATION = 16_666_666L; // 60Hz for 16.667ms

    private DeviceUtil() { }

    private static long frameInterval = 0;
    public final long getFrameIntervalNanos() {
        if (frameInterval == 0) {
            // At 60 Hz this is 1e9 / 60, about 16.67 million ns; the float result is truncated to
            // a long.
            frameInterval = (long) (1_000_000_000 / getScreenRefreshRate());
        }
        return frameInterval;
    }

    private static float refreshRate = 0f;
    public final float getScreenRefreshRate() {
        if (refreshRate == 0f) {
            // This local shadows the static field, and 60 Hz stays in place when there is no top
            // activity, window manager or display.
            float refreshRate = 60f;
            Activity currentActivity = BiliContext.topActivitiy();
            WindowManager windowManager;
            if (currentActivity != null && (windowManager = currentActivity.getWindowManager()) != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    // If the display reports 0, the cache stays unset and the next call looks it
                    // up again.
                    refreshRate = display.getRefreshRate();
                }
            }
            DeviceUtil.refreshRate = refreshRate;
        }
        return refreshRate;
    }
}

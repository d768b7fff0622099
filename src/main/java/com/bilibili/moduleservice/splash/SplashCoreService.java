/*
 * Groups four void calls: registering an IPC callback with a Context, dropping the current trace,
 * a dismiss notification and recording a duration.
 */
package com.bilibili.moduleservice.splash;

import android.content.Context;

public interface SplashCoreService {
    void addIPCCallBack(Context context);

    void dropCurrentTrace();

    void onHotSplashDismiss();

    void setSplashDurationSession(long duration);
}

/*
 * Adapts an Activity to the global bridge host: it signs package names through the OAuth session,
 * reports destruction, finishes the activity and drops it on release.
 */
package com.bilibili.lib.accountoauth.jsbridge;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.accountoauth.OAuthSession;

public final class ActivityGlobalHost implements GlobalHandler.GlobalHost {
    /**
     * This becomes null after releaseHost; from then on isHostDestroyed reports true and finish
     * does nothing.
     */
    @Nullable
    private Activity activity;

    public ActivityGlobalHost(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getSignature(String pkgName) {
        return OAuthSession.getAppSignature(activity,pkgName);
    }

    @Override
    public boolean isHostDestroyed() {
        // A finishing activity counts as destroyed, so HostBoundHandler.isDestroyed turns true
        // once finish has been requested.
        return activity == null || activity.isFinishing();
    }

    @Override
    public void releaseHost() {
        activity = null;
    }

    @Override
    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }
}

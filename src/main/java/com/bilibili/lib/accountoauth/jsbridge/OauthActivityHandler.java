/*
 * Lends the authorization activity as a context and reports the host as dead once the activity is
 * finishing or has been released.
 */
package com.bilibili.lib.accountoauth.jsbridge;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The authorisation page's activity as the authorize-code handler's host, held until releaseHost.
 */
public final class OauthActivityHandler implements AuthorizeCodeHandler.ContextHost {
    @Nullable
    private Activity activity;

    public OauthActivityHandler(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public boolean isHostDestroyed() {
        // After releaseHost this is always true and getContext returns null.
        return activity == null || activity.isFinishing();
    }

    @Override
    public void releaseHost() {
        // Dropping the reference lets the activity be collected even while this handler object
        // lives on.
        activity = null;
    }
}

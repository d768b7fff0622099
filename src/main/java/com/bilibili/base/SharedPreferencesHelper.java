package com.bilibili.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private final Context context;
    private final SharedPreferences preferences;

    public SharedPreferencesHelper(Context context, SharedPreferences preferences) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = preferences;
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }
}

/*
 * Opens SharedPreferences by name in private mode through the application context, so the same
 * preferences come back whichever context is passed. The default name is built from the package
 * name.
 */
package com.bilibili.xpref;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's SharedPreferences by name; the default one is "&lt;package&gt;_preferences". */
public final class Xpref {
    private Xpref() {
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return getSharedPreferences(context, context.getPackageName() + "_preferences");
    }
}

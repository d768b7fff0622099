/*
 * Built from a context and a SharedPreferences instance.
 */
package com.bilibili.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    public SharedPreferencesHelper(Context context, SharedPreferences preferences) {
    }
}

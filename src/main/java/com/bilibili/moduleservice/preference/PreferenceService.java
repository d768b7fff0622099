/*
 * Single-method contract that takes a Context and returns nothing; implementations decide what the
 * switch does.
 */
package com.bilibili.moduleservice.preference;

import android.content.Context;

public interface PreferenceService {
    void toSleepMode(Context context);
}

/*
 * Reports whether the night theme is active and reads a numeric theme id from a Context.
 */
package com.bilibili.moduleservice.theme;

import android.content.Context;

public interface ThemeService {
    boolean isNightTheme();

    int readThemeId(Context context);
}

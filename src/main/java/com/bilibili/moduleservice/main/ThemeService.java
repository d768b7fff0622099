/*
 * Theme hooks: one takes a Context, and two return a theme type as an int, one of them taking a
 * color int.
 */
package com.bilibili.moduleservice.main;

import android.content.Context;

public interface ThemeService {

    void callThemeExpired(Context context);

    int getCurThemeTypeForH5(int myColorInt);

    int getCurThemeTypeForH5();
}

/*
 * Callback for menu views that recolor themselves to a given ARGB color.
 */
package com.bilibili.lib.ui.callback;

import androidx.annotation.ColorInt;

public interface IMenuView {
    void tint(@ColorInt int colorValue);
}

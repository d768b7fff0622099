/*
 * Two screen orientations passed to IAdInvokerForStory.onScreenModeChanged.
 */
package com.bilibili.story;

public enum ScreenMode {

    // 竖屏
    VERTICAL_FULLSCREEN,
    // 横屏
    LANDSCAPE_FULLSCREEN,
}

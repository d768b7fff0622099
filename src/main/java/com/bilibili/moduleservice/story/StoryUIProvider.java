/*
 * Supplies layout values for a FragmentActivity: bottom bar height, top height, a video offset
 * from either a ratio or integer width, height and offset, and a status bar check, plus an
 * aspect-ratio string and an animation switch.
 */
package com.bilibili.moduleservice.story;

import androidx.fragment.app.FragmentActivity;

public interface StoryUIProvider {
    boolean enableTranslucentAnim();

    String getAspectRatio(float width, float height);

    int getBottomBarHeight(FragmentActivity fragmentActivity);

    float getVideoOffset(float ratio, FragmentActivity fragmentActivity);

    float getVideoOffset(int width, int height, int offset, FragmentActivity fragmentActivity);

    boolean shouldConsiderStatusBarOffset(FragmentActivity fragmentActivity);

    int topHeight(FragmentActivity fragmentActivity);
}

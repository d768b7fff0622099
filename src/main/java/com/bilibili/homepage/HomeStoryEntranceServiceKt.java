/*
 * Helper and constants for the story entrance animation; getCanPlayAnimation decides from the
 * service's entrance rectangle whether an animation can run.
 */
package com.bilibili.homepage;

import android.graphics.Rect;

public final class HomeStoryEntranceServiceKt {
    public static final boolean getCanPlayAnimation(HomeStoryEntranceService homeStoryEntranceService) {
        // With no service there is no entrance to animate from.
        if (homeStoryEntranceService == null) {
            return false;
        }
        Rect entranceRectInWindow = homeStoryEntranceService.getEntranceRectInWindow();
        // A non-null rectangle still fails when it is empty; for example Rect(0, 0, 0, 120) has
        // zero width, so isEmpty is true and the result is false.
        return entranceRectInWindow != null && !entranceRectInWindow.isEmpty();
    }

    public static final String SCENE_ANIM_TYPE = "SceneAnimType";
    public static final String SCENE_ANIM_TYPE_TRANSITION = "transition";
    public static final long STORY_EXIT_ANIMATION_DURATION = 300L;
}

/*
 * Contract for the story entrance: two experiment-hit checks, the entrance's rectangle in window
 * coordinates, and a notice that an animation has started.
 */
package com.bilibili.homepage;

import android.graphics.Rect;

public interface HomeStoryEntranceService {
    public abstract boolean hitNoAvatarExp();

    /**
     *
     * 获取是否hit AvatarAndStorayBadge exp
     *
     */
    public abstract boolean hitAvatarAndStoryBadgeExp();

    public abstract Rect getEntranceRectInWindow();

    public abstract void notifyAnimationStart();
}

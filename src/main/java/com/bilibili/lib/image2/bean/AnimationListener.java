/*
 * Callbacks for an animated image starting, stopping and reaching its last frame.
 */
package com.bilibili.lib.image2.bean;

public interface AnimationListener {
    void onAnimationStart(BiliAnimatable animatable);

    void onAnimationStop(BiliAnimatable animatable);

    void onAnimationLastFrame(BiliAnimatable animatable);
}

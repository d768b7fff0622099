/*
 * Static hook that takes an animation listener and an animatable; its body runs no statements.
 */
package com.bilibili.lib.image2.bean;

public final class AnimationListenerUtils {
    public static void attachAnimationListener(AnimationListener animationListener, BiliAnimatable animatable) {
    }
}

/*
 * An Android Animatable that also exposes its frame count, jumps to a frame, resets, and reports
 * to a listener.
 */
package com.bilibili.lib.image2.bean;

import android.graphics.drawable.Animatable;

public interface BiliAnimatable extends Animatable {
    int getFrameCount();

    void jumpToFrame(int frame);

    void resetToFirstFrame();

    void setAnimationListener(AnimationListener animationListener);
}

/*
 * Pairs a getter with a setter for each of two independent boolean flags, with one setter per
 * getter.
 */
package com.bilibili.moduleservice.player;

public interface MiniPlayerAutoPlaySetting {
    boolean getSpEnableAutoMiniPlay();

    boolean getSpEnableInnerAutoMiniPlay();

    void setSpEnableAutoMiniPlay(boolean enable);

    void setSpEnableInnerAutoMiniPlay(boolean enable);
}

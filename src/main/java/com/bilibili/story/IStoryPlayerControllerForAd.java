/*
 * Contract that lets ad code read getSpMid and query, pause or resume story playback.
 */
package com.bilibili.story;

public interface IStoryPlayerControllerForAd {
    String getSpMid();

    boolean isPlaying();

    void pause();

    void resume();
}

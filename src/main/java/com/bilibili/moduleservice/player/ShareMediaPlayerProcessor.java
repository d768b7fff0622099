/*
 * One call passes a player share bundle in, and the other hands a bundle of the same wildcard type
 * back.
 */
package com.bilibili.moduleservice.player;

public interface ShareMediaPlayerProcessor {
    PlayerShareBundle<?> finishSharePlayer();

    void startSharePlayer(PlayerShareBundle<?> playerShareBundle);
}

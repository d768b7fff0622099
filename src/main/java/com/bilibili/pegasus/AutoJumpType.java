/*
 * The three kinds of automatic jump passed, together with a link, to
 * PegasusVisibleListener.onAutoJump.
 */
package com.bilibili.pegasus;

public enum AutoJumpType {
    DEEPLINK,
    SCENE_REDIRECT,
    COPY_LINK
}

/*
 * Callbacks for the app going to the background, for visibility changes, and for automatic jumps,
 * which carry an AutoJumpType and a link.
 */
package com.bilibili.pegasus;

public interface PegasusVisibleListener {
    void onAppToBackground();

    void onAutoJump(AutoJumpType autoJumpType, String link);

    void onPegasusVisibleChanged(boolean visible);
}

/*
 * Lifecycle contract that a bridge host implements: report whether it is destroyed, and drop its
 * resources on release.
 */
package com.bilibili.lib.accountoauth.jsbridge;

public interface HostLifecycle {
    boolean isHostDestroyed();
    void releaseHost();
}

/*
 * A listener that also takes register and unregister calls for other listeners, so one instance
 * can receive the events itself.
 */
package com.bilibili.pegasus;

public interface PegasusVisibleService extends PegasusVisibleListener {
    void register(PegasusVisibleListener pegasusVisibleListener);

    void unregister(PegasusVisibleListener pegasusVisibleListener);
}

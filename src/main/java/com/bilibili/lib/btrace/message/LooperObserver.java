/*
 * Receives the start and end wall-clock times of each main-looper dispatch.
 */
package com.bilibili.lib.btrace.message;

public interface LooperObserver {
    void dispatchBegin(long time);
    void dispatchEnd(long startTime,long endTime);
}

/*
 * Implemented by the caller; returning true lets the task start again after the change.
 */
package com.bilibili.upos.videoupload.callback;

/** Whether an interrupted upload starts again when the network type changes (NET_* of ConnectivityMonitor). */
public interface UploadResumeStrategy {
    boolean resumeOnNetChange(int lastNetwork, int currentNetwork);
}

/*
 * Receives each event code a task sends, together with that task's info.
 */
package com.bilibili.upos.videoupload.internal.event;

import com.bilibili.upos.videoupload.UploadTaskInfo;

public interface UploadEventHandler {
    /** eventCode: an UploadEvent. */
    void handleEvent(int eventCode, UploadTaskInfo taskInfo);
}

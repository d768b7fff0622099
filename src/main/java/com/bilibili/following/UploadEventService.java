/*
 * Posts upload events: start, progress, success, unknown failure, cancel and reload.
 */
package com.bilibili.following;

public interface UploadEventService {

    public void postUploadSuccessEventSticky(Object result, boolean b);

    public void postUploadProgressEvent(float p);

    /**
     * Failure, cancel and reload events identify their upload by a video task ID string.
     */
    public void postUploadFailUnknowEvent(String videoTaskId);

    public void postUploadCancelEvent(String videoTaskId);

    public void postUploadReloadEvent(String videoTaskId);

    public void postUploadStartSticky(int modeVideo);
}

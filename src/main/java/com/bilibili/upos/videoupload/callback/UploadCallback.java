/*
 * The events one upload reports, each with its UploadTaskInfo: the lifecycle calls, progress,
 * speed with remaining seconds, and the end as success or failure.
 */
package com.bilibili.upos.videoupload.callback;

import com.bilibili.upos.videoupload.UploadTaskInfo;

public interface UploadCallback {
    void onStart(UploadTaskInfo info);

    void onPause(UploadTaskInfo info);

    void onResume(UploadTaskInfo info);

    void onCancel(UploadTaskInfo info);

    /** progress in percent. */
    void onProgress(UploadTaskInfo info, float progress);

    void onSpeed(UploadTaskInfo info, long speed, long remainSeconds);

    /** result: the uploaded file's name on the server. */
    void onSuccess(UploadTaskInfo info, String result);

    /** code: an UploadError. */
    void onFail(UploadTaskInfo info, int code);
}

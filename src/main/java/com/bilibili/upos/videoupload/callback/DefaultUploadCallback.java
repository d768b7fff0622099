/*
 * All eight methods have empty bodies and ignore their arguments, so an instance can stand
 * wherever an UploadCallback is required but no reaction is wanted.
 */
package com.bilibili.upos.videoupload.callback;

import com.bilibili.upos.videoupload.UploadTaskInfo;

/** An UploadCallback that does nothing; extend it for the calls you need. */
public class DefaultUploadCallback implements UploadCallback {
    @Override public void onStart(UploadTaskInfo info) { }
    @Override public void onPause(UploadTaskInfo info) { }
    @Override public void onResume(UploadTaskInfo info) { }
    @Override public void onCancel(UploadTaskInfo info) { }
    @Override public void onProgress(UploadTaskInfo info, float progress) { }
    @Override public void onSpeed(UploadTaskInfo info, long speed, long remainSeconds) { }
    @Override public void onSuccess(UploadTaskInfo info, String result) { }
    @Override public void onFail(UploadTaskInfo info, int code) { }
}

/*
 * Per-step listener: success or failure tagged with step number, plus progress.
 */
package com.bilibili.upos.fileupload.callback;

public interface IStepCallback {
    void onSuccess(final int step, String resultFile);
    void onProgress(float progress);
    void onFail(final int step, final int error);
}

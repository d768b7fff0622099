/*
 * Creates the step chains an upload can run; each method returns the head of an IStepTask chain
 * for the given task info, or null when the factory has none.
 */
package com.bilibili.upos.videoupload.internal;

import android.content.Context;

import com.bilibili.upos.videoupload.UploadTaskInfo;

public interface StepTaskFactory {
    /** preupload, init, chunks, merge. */
    IStepTask createWholeStepTask(Context context, UploadTaskInfo info);

    /** The chain of an upload whose file is encoded while it uploads; null where there is none. */
    IStepTask createEncodeUploadStepTask(Context context, UploadTaskInfo info);

    /** The chain that uploads a video's meta file; null where there is none. */
    IStepTask createEncodeMetaProbeStepTask(Context context, UploadTaskInfo info, String sysMetaFilePath);
}

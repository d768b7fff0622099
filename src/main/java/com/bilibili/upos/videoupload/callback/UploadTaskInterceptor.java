/*
 * Implementations receive the context and the task and return the IStepTask chain that the upload
 * runs.
 */
package com.bilibili.upos.videoupload.callback;

import android.content.Context;

import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.internal.IStepTask;

/** Builds the step chain of a task in place of its StepTaskFactory. */
public interface UploadTaskInterceptor {
    IStepTask intercept(Context context, UploadTaskInfo info);
}

/*
 * Builds the standard chain of preupload, init, chunks and merge over one shared task info, and
 * returns its head, whose start drives the rest. The encode and meta chains are null here.
 */
package com.bilibili.upos.videoupload.internal;

import android.content.Context;

import com.bilibili.upos.videoupload.UploadTaskInfo;

public class StandardStepTaskFactoryImpl implements StepTaskFactory {
    @Override
    public IStepTask createWholeStepTask(Context context, UploadTaskInfo info) {
        IStepTask task = new PreuploadStepTask(context, info);
        // Each setNextStep returns the link it was given, so the calls append in order.
        task.setNextStep(new InitUploadStepTask(context, info))
                .setNextStep(new UploadChunkStepTask(context, info))
                .setNextStep(new MergeChunkStepTask(context, info));
        return task;
    }

    @Override
    public IStepTask createEncodeUploadStepTask(Context context, UploadTaskInfo info) {
        return null;
    }

    @Override
    public IStepTask createEncodeMetaProbeStepTask(Context context, UploadTaskInfo info, String sysMetaFilePath) {
        return null;
    }
}

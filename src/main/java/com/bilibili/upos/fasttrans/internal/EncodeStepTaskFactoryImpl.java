/*
 * Builds chained step tasks for the encode-while-uploading path by overriding two factory methods
 * of StandardStepTaskFactoryImpl. Each method creates a head task, links successors in a fixed
 * order (pre-upload, init, chunk upload, then MergeChunkStepTask) that all share the same Context
 * and UploadTaskInfo, and returns only the head.
 */
package com.bilibili.upos.fasttrans.internal;

import android.content.Context;

import com.bilibili.upos.fasttrans.encodeupload.EncodeInitUploadStepTask;
import com.bilibili.upos.fasttrans.encodeupload.EncodeMetaInitUploadStepTask;
import com.bilibili.upos.fasttrans.encodeupload.EncodeMetaPreUploadStepTask;
import com.bilibili.upos.fasttrans.encodeupload.EncodePreUploadStepTask;
import com.bilibili.upos.fasttrans.encodeupload.EncodeUploadChunkStepTask;
import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.internal.IStepTask;
import com.bilibili.upos.videoupload.internal.MergeChunkStepTask;
import com.bilibili.upos.videoupload.internal.StandardStepTaskFactoryImpl;
import com.bilibili.upos.videoupload.internal.UploadChunkStepTask;
import com.bilibili.upos.videoupload.utils.LogUtils;

public final class EncodeStepTaskFactoryImpl extends StandardStepTaskFactoryImpl {


    @Override
    public IStepTask createEncodeMetaProbeStepTask(Context context, UploadTaskInfo uploadTaskInfo, final String sysMetaFilePath) {
        IStepTask task = new EncodeMetaPreUploadStepTask(context, uploadTaskInfo);
        // The meta variant passes sysMetaFilePath only to its init task and uses the standard
        // UploadChunkStepTask rather than an encode-specific chunk task.
        task.setNextStep(new EncodeMetaInitUploadStepTask(context, uploadTaskInfo, sysMetaFilePath))
                .setNextStep(new UploadChunkStepTask(context, uploadTaskInfo))
                .setNextStep(new MergeChunkStepTask(context, uploadTaskInfo));
        LogUtils.logInfo("创建meta的上传任务");
        return task;
    }


    @Override
    public IStepTask createEncodeUploadStepTask(Context context, UploadTaskInfo uploadTaskInfo) {
        IStepTask task = new EncodePreUploadStepTask(context, uploadTaskInfo);
        // Unlike the meta chain, every task before the merge here is an encode-specific one.
        task.setNextStep(new EncodeInitUploadStepTask(context, uploadTaskInfo))
                .setNextStep(new EncodeUploadChunkStepTask(context, uploadTaskInfo))
                .setNextStep(new MergeChunkStepTask(context, uploadTaskInfo));
        LogUtils.logInfo("创建带两次pre请求的上传任务, 用于边传边转");
        return task;
    }
}

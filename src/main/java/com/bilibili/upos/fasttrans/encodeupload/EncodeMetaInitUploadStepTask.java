/*
 * Runs the init step after first writing probed meta information for a source video into the
 * task's upload file. delegateDoStep writes the probe result to the task's file path, re-reads the
 * file length, then calls the inherited doStep. preCheck gates the step on the file path, file
 * existence, current step, file length and network state.
 */
package com.bilibili.upos.fasttrans.encodeupload;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.base.connectivity.ConnectivityMonitor;
import com.bilibili.upos.fasttrans.utils.VideoProbeHelper;
import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.internal.InitUploadStepTask;
import com.bilibili.upos.videoupload.internal.StepResultWrap;
import com.bilibili.upos.videoupload.utils.LogUtils;
import com.bilibili.upos.videoupload.utils.UploadUtils;

import java.io.File;

public final class EncodeMetaInitUploadStepTask extends InitUploadStepTask {
    private String videoPath;

    public EncodeMetaInitUploadStepTask(Context context, UploadTaskInfo uploadTaskInfo, String videoPath) {
        super(context, uploadTaskInfo);
        this.videoPath = videoPath;
    }

    public final String getVideoPath() {
        return this.videoPath;
    }

    public final void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    protected StepResultWrap delegateDoStep() {

        LogUtils.logInfo("encode Upload delegateDoStep videoPath" + this.videoPath);
        // With no videoPath, the probe and write are skipped and doStep runs on whatever the
        // upload file already holds.
        if (!isNullOrEmpty(this.videoPath)) {
            // write the probed meta info into the upload file
            String metaInfo = VideoProbeHelper.Companion.getMetaInfo(this.videoPath, this.mTaskInfo.uploadProvider.getVersionCode());
            // A failed write ends the step with result code 6 without calling doStep. On success
            // the file length is re-read, so later steps see the size of the written meta file.
            if (!UploadUtils.writeFile(this.mTaskInfo.getFilePath(), metaInfo)) {
                return new StepResultWrap(6);
            } else {
                this.mTaskInfo.setFileLength(UploadUtils.getFileLength(this.mTaskInfo.getFilePath()));
            }
        }
        return doStep();
    }

    private boolean isNullOrEmpty(String path){
        if (path != null && path.length() != 0){
            return false;
        }
        return true;
    }
    @Override
    protected int preCheck() {
        // An empty path returns 2 without updating task status, unlike the failures below, which
        // call updateTaskStatus(7, ...).
        if (TextUtils.isEmpty(this.mTaskInfo.getFilePath())) {
            LogUtils.logError("encode Upload preCheck: upload file path is null");
            return 2;
        } else if (!new File(this.mTaskInfo.getFilePath()).exists()) {
            LogUtils.logError("encode Upload preCheck: upload file not exist: " + this.mTaskInfo.getFilePath());
            updateTaskStatus(7, 2);
            return 2;
        } else if (this.mTaskInfo.getCurrentStep() <= 2 || this.mTaskInfo.getFileLength() != 0) {
            if (!ConnectivityMonitor.getInstance().isNetworkActive()) {
                LogUtils.logError("encode Upload preCheck: no net!!!");
                updateTaskStatus(7, 1);
                return 1;
            }
            return 0;
        } else {
            LogUtils.logError("encode Upload preCheck: upload file length is 0");
            updateTaskStatus(7, 2);
            return 2;
        }
    }
}

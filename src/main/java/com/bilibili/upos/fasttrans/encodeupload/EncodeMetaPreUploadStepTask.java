/*
 * Preupload step variant that adds size=2000 to the inherited request parameters and replaces
 * preCheck with the same checks used by EncodeMetaInitUploadStepTask.
 */
package com.bilibili.upos.fasttrans.encodeupload;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.base.connectivity.ConnectivityMonitor;
import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.internal.PreuploadStepTask;
import com.bilibili.upos.videoupload.utils.LogUtils;

import java.io.File;
import java.util.Map;

public final class EncodeMetaPreUploadStepTask extends PreuploadStepTask {
    public EncodeMetaPreUploadStepTask(Context context, UploadTaskInfo uploadTaskInfo) {
        super(context, uploadTaskInfo);
    }

    @Override
    protected Map<String, String> buildParam() {
        // Adds to the map returned by the parent; put overwrites a size entry if the parent
        // already set one.
        Map<String, String> linkedHashMap = super.buildParam();
        linkedHashMap.put("size", "2000");
        return linkedHashMap;
    }

    @Override
    protected int preCheck() {
        // Checks stop at the first failure. An empty path returns 2 with no status update. A
        // missing file sets status (7, 2) and returns 2. Past step 2 with length 0, the result is
        // the same. Otherwise an inactive network sets (7, 1) and returns 1, and 0 means the step
        // may run.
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

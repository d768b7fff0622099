/*
 * Implements FileUploadCallback by logging only: start and success at info level, with the result
 * URL on success, progress at debug level, and failure with its error code and cancel at error
 * level. The upload info passed to each event is not used.
 */
package com.bilibili.upos.fileupload.callback;

import com.bilibili.upos.fileupload.bean.FileUploadInfo;
import com.bilibili.upos.videoupload.utils.LogUtils;

public class DefaultFileUploadCallback implements FileUploadCallback {

    @Override
    public void onStart(FileUploadInfo uploadInfo) {
        LogUtils.logInfo("onStart ");
    }

    @Override
    public void onProgress(FileUploadInfo uploadInfo, float progress) {
        LogUtils.logDebug("onProgress progress=" + progress);
    }

    @Override
    public void onSuccess(FileUploadInfo uploadInfo, String ossUrl) {
        LogUtils.logInfo("onSuccess resultFile=" + ossUrl);
    }

    @Override
    public void onFail(FileUploadInfo uploadInfo, int error) {
        LogUtils.logError("onFail error=" + error);
    }

    @Override
    public void onCancel(FileUploadInfo uploadInfo) {
        LogUtils.logError("onCancel ");
    }
}

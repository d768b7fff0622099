/*
 * Listener for a file upload's lifecycle events, each tagged with its FileUploadInfo; success
 * carries the resulting URL, failure an integer error code.
 */
package com.bilibili.upos.fileupload.callback;

import com.bilibili.upos.fileupload.bean.FileUploadInfo;

public interface FileUploadCallback {

    void onStart(FileUploadInfo uploadInfo);

    void onProgress(FileUploadInfo uploadInfo, float progress);

    void onSuccess(FileUploadInfo uploadInfo, String ossUrl);

    void onFail(FileUploadInfo uploadInfo, int error);

    void onCancel(FileUploadInfo uploadInfo);
}

/*
 * Second step of the normal file upload: sends the whole local file as a multipart form part in an
 * authenticated PUT to the current upload URL, reporting progress as it streams. It reads every
 * input from the shared FileUploadInfo, and any successful HTTP response with a body counts as
 * done.
 */
package com.bilibili.upos.fileupload.step;

import android.text.TextUtils;

import com.bilibili.upos.fileupload.bean.FileUploadInfo;
import com.bilibili.upos.fileupload.callback.IStepCallback;
import com.bilibili.upos.fileupload.request.FileRequestBody;
import com.bilibili.upos.videoupload.internal.request.UploadHttpManager;
import com.bilibili.upos.videoupload.utils.LogUtils;
import com.bilibili.upos.videoupload.utils.UploadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

final public class FileUploadStep extends AbstractUploadStep {

    public FileUploadStep(FileUploadInfo uploadInfo, IStepCallback callback) {
        super(uploadInfo, 2, callback);
    }

    @Override
    protected Call newStepCall(String uploadUrl) {

        LogUtils.logDebug("FileUploadStep uploadUrl=" + uploadUrl);
        // A null return, here or for a missing file path or auth below, makes the base class end
        // the step with its step-failed code and no retry.
        if (TextUtils.isEmpty(uploadUrl)) {
            return null;
        }
        // Derives a client from the provider's client and overrides only the read timeout, taking
        // timeOut as seconds.
        OkHttpClient httpClient = UploadHttpManager.get(getMUploadInfo().getProvider()).newBuilder()
                .readTimeout(getMUploadInfo().getTimeOut(), TimeUnit.SECONDS)
                .build();
        Request.Builder builder = new Request.Builder();

        MediaType mediaType = MediaType.parse("application/octet-stream");
        if (TextUtils.isEmpty(getMUploadInfo().getFilePath())) {
            return null;
        }
        File file = new File(getMUploadInfo().getFilePath());
        RequestBody fileContent = RequestBody.create(mediaType, file);

        MultipartBody filrRequestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileContent)
                .build();
        // Maps byte progress onto 10 to 100, since the pre-upload step already reported 10; for
        // example 450 of 1000 bytes gives 90 * 450 / 1000 = 40, a multiple of 5, so 50 is
        // reported. Integer division means the same value can be reported for several writes.
        RequestBody fileBody = new FileRequestBody(filrRequestBody, (currentLength, totalLength) -> {
            long percent = 90 * currentLength / totalLength;
            if (percent % 5 == 0) {
                callbackProgress(percent + 10.0F);
                LogUtils.logDebug("FileUploadStep 文件上传" + " = currentLength=" + currentLength + ",totalLength="
                        + totalLength + ",progress=" + percent);
            }
        });

        if (TextUtils.isEmpty(getMUploadInfo().getAuth())) {
            return null;
        }
        Map<String, String> headMap = buildAuthHeaders(getMUploadInfo().getAuth());
        for (Map.Entry<String, String> entry : headMap.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        // The PUT goes to the upload URL with putQuery added, and the log line shows both.
        String urlWithQuery = UploadUtils.urlWithQuery(uploadUrl, getMUploadInfo().getPutQuery());
        builder.url(urlWithQuery);
        LogUtils.logInfo("signQuery=" + getMUploadInfo().getPutQuery() + ",urlWithQuery=" + urlWithQuery);
        builder.put(fileBody);
        return httpClient.newCall(builder.build());
    }

    private HashMap<String, String> buildAuthHeaders(String auth) {
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("X-Upos-Auth", auth);
        return headMap;
    }

    /**
     * Accepts any body, so success depends only on the HTTP status and a non-null body.
     */
    @Override
    protected boolean parseResponse(String jsonData) {
        LogUtils.logDebug("parseResponse jsonData=" + jsonData);
        return true;
    }
}

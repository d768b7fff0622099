/*
 * Overrides the init step's HTTP call. newStepCall POSTs to the given url with the task's headers
 * and a query string built from the task info's profile, biz id, meta URI, file size and chunk
 * size.
 */
package com.bilibili.upos.fasttrans.encodeupload;

import android.content.Context;

import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.internal.InitUploadStepTask;
import com.bilibili.upos.videoupload.utils.UploadUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class EncodeInitUploadStepTask extends InitUploadStepTask {
    public EncodeInitUploadStepTask(Context context, UploadTaskInfo uploadTaskInfo) {
        super(context, uploadTaskInfo);
    }

    @Override
    protected Call newStepCall(String url) {
        OkHttpClient okHttpClient = getUploadHttpManager().getOkHttpClient();
        Request.Builder builder = new Request.Builder();
        // The body is empty; every input travels in the query string built below, so this body
        // only satisfies the POST method.
        RequestBody requestBody = RequestBody.create(null, "");
        UploadUtils.addHeaderForRequest(builder, buildHeader());
        builder.url(UploadUtils.urlWithQuery(url, buildParam()));
        builder.post(requestBody);
        return okHttpClient.newCall(builder.build());
    }

    /**
     * LinkedHashMap keeps insertion order for whatever iterates it. A null profile, biz id or meta
     * URL becomes an empty string, and uploads is sent as a key with an empty value.
     */
    private final Map<String, String> buildParam() {
        Map<String, String> linkedHashMap = new LinkedHashMap<>();

        String profile = this.mTaskInfo.getProfile();
        linkedHashMap.put("profile", profile == null ? "" : profile);

        String bizId = this.mTaskInfo.getBizId();
        linkedHashMap.put("biz_id", bizId == null ? "" : bizId);

        linkedHashMap.put("output", "json");
        linkedHashMap.put("uploads", "");
        String metaUrl = this.mTaskInfo.getMetaUrl();
        linkedHashMap.put("meta_upos_uri", metaUrl == null ? "" : metaUrl);
        linkedHashMap.put("filesize", String.valueOf(this.mTaskInfo.getFileLength()));
        linkedHashMap.put("partsize", String.valueOf(this.mTaskInfo.getChunkSize()));

        return linkedHashMap;
    }
}

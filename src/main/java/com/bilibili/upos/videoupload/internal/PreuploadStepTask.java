/*
 * Step 1. It sends a signed GET to the provider's preupload address with the file's name, size and
 * app details. It stores what the answer says about the upload session: upos uri, biz id, auth,
 * timeout, put query, chunk size, threads and the list of upload urls. Later steps read all of
 * these from the shared task info, so the step fails if no url comes back.
 */
package com.bilibili.upos.videoupload.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bilibili.upos.videoupload.UploadProvider;
import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.utils.UploadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/** Step 1: asks where and how to upload (uri, endpoints, auth, chunk size, threads). */
public class PreuploadStepTask extends AbstractStepTask {

    public PreuploadStepTask(Context context, UploadTaskInfo taskInfo) {
        super(context, 1, taskInfo);
    }

    /**
     * Query values that go through the provider's signQuery; null strings from the provider or
     * profile become empty strings.
     */
    protected Map<String, String> buildParam() {
        UploadProvider p = mTaskInfo.uploadProvider;
        Map<String, String> params = new HashMap<>();
        params.put("name", UploadUtils.getFileName(mTaskInfo.getFilePath()));
        params.put("size", String.valueOf(mTaskInfo.getFileLength()));
        params.put("r", "upos");
        params.put("profile", mTaskInfo.getProfile() == null ? "" : mTaskInfo.getProfile());
        params.put("ssl", "0");
        params.put("net_state", String.valueOf(mTaskInfo.getNetTypeDetail()));
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("version", p.getVersionName() == null ? "" : p.getVersionName());
        params.put("build", p.getVersionCode() == null ? "" : p.getVersionCode());
        params.put("mobi_app", p.getMobiApp() == null ? "" : p.getMobiApp());
        params.put("access_key", p.getAccessKey() == null ? "" : p.getAccessKey());
        params.put("appkey", p.getAppKey() == null ? "" : p.getAppKey());
        params.put("mid", String.valueOf(p.getMid()));
        // disable_merge_profile is sent only when set, never as 0.
        if (mTaskInfo.isDisableMergeProfile()) {
            params.put("disable_merge_profile", "1");
        }
        return params;
    }

    @Override
    protected Call newStepCall(String url) {
        // The url argument is null for step 1, so the address comes from the provider instead.
        UploadProvider p = mTaskInfo.uploadProvider;
        Request request = new Request.Builder()
                .url(UploadUtils.urlWithQuery(p.preUploadUrl(), p.signQuery(buildParam())))
                .build();
        return getUploadHttpManager().getOkHttpClient().newCall(request);
    }

    @Override
    protected boolean parseResponse(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        String uposUri = json.optString("upos_uri");
        // OK must be 1 and upos_uri non-empty, or the step reports a server error.
        if (json.optInt("OK") != 1 || TextUtils.isEmpty(uposUri)) {
            return false;
        }
        mTaskInfo.setUposUri(uposUri);
        mTaskInfo.setBizId(json.optString("biz_id"));
        String endpoint = json.optString("endpoint");
        // The primary endpoint is added first, so it supplies the first upload url.
        if (!TextUtils.isEmpty(endpoint)) {
            mTaskInfo.addEndPoint(endpoint);
            mTaskInfo.addUploadUrl(UploadUtils.uploadUrl(endpoint, uposUri));
        }
        JSONArray endpoints = json.optJSONArray("endpoints");
        for (int i = 0; endpoints != null && i < endpoints.length(); i++) {
            String e = endpoints.optString(i);
            // Skips empty entries and the primary endpoint already added; other repeats in the
            // list are added again.
            if (!TextUtils.isEmpty(e) && !e.equals(endpoint)) {
                mTaskInfo.addEndPoint(e);
                mTaskInfo.addUploadUrl(UploadUtils.uploadUrl(e, uposUri));
            }
        }
        mTaskInfo.setAuth(json.optString("auth"));
        // 600 is the default handed to parseInt.
        mTaskInfo.setTimeOut(UploadUtils.parseInt(json.optString("timeout"), 600));
        mTaskInfo.setPutQuery(json.optString("put_query"));
        // A missing or non-positive chunk_size or threads leaves the task's own value in place.
        if (json.optInt("chunk_size") > 0) {
            mTaskInfo.setChunkSize(json.optInt("chunk_size"));
        }
        if (json.optInt("threads") > 0) {
            mTaskInfo.setThreads(json.optInt("threads"));
        }
        // With no endpoint at all, the answer counts as rejected and gives a server error.
        return !mTaskInfo.isUploadUrlListEmpty();
    }
}

/*
 * Step 2 of the chain. It POSTs an empty body to the current upload url with the session auth
 * header. It then keeps the returned upload id, bucket and key on the task for the chunk and merge
 * steps.
 */
package com.bilibili.upos.videoupload.internal;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.utils.UploadUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Step 2: opens the multipart upload (POST url?uploads) and keeps its upload id, bucket and key. */
public class InitUploadStepTask extends AbstractStepTask {

    public InitUploadStepTask(Context context, UploadTaskInfo taskInfo) {
        super(context, 2, taskInfo);
    }

    @Override
    protected Call newStepCall(String url) {
        // A LinkedHashMap keeps the query in insertion order, uploads first and then output.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uploads", "");
        params.put("output", "json");
        Request.Builder builder = new Request.Builder();
        UploadUtils.addHeaderForRequest(builder, buildHeader());
        builder.url(UploadUtils.urlWithQuery(url, params)).post(RequestBody.create(null, ""));
        return getUploadHttpManager().getOkHttpClient().newCall(builder.build());
    }

    @Override
    protected boolean parseResponse(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        String uploadId = json.optString("upload_id");
        // OK must be 1 and upload_id non-empty; otherwise doStep reports a server error without
        // retrying.
        if (json.optInt("OK") != 1 || TextUtils.isEmpty(uploadId)) {
            return false;
        }
        mTaskInfo.setUploadId(uploadId);
        // bucket and key are stored even when missing from the answer, taking optString's empty
        // default.
        mTaskInfo.setBucket(json.optString("bucket"));
        mTaskInfo.setKey(json.optString("key"));
        return true;
    }
}

/*
 * Step 4. It POSTs a JSON list of part numbers from 1 to the chunk count, with file name, profile,
 * upload id and biz id in the query. On OK 1 it takes the key and bucket the server sends back. A
 * null from newStepCall makes doStep report a request failure.
 */
package com.bilibili.upos.videoupload.internal;

import android.content.Context;

import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.utils.UploadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Step 4: joins the chunks (POST url?uploadId=) into the file. */
public class MergeChunkStepTask extends AbstractStepTask {

    public MergeChunkStepTask(Context context, UploadTaskInfo taskInfo) {
        super(context, 4, taskInfo);
    }

    @Override
    protected Call newStepCall(String url) {
        try {
            JSONArray parts = new JSONArray();
            // Part numbers are one-based, matching the partNumber each SingleChunkTask sends as
            // chunkIndex + 1; with 3 chunks the list holds parts 1, 2 and 3.
            for (int i = 1; i <= mTaskInfo.getChunkCount(); i++) {
                parts.put(new JSONObject().put("partNumber", i).put("eTag", "etag"));
            }
            Map<String, String> params = new LinkedHashMap<>();
            params.put("output", "json");
            params.put("name", UploadUtils.getFileName(mTaskInfo.getFilePath()));
            params.put("profile", mTaskInfo.getProfile() == null ? "" : mTaskInfo.getProfile());
            params.put("uploadId", mTaskInfo.getUploadId());
            params.put("biz_id", mTaskInfo.getBizId() == null ? "" : mTaskInfo.getBizId());
            Request.Builder builder = new Request.Builder();
            UploadUtils.addHeaderForRequest(builder, buildHeader());
            builder.url(UploadUtils.urlWithQuery(url, params)).post(RequestBody.create(
                    MediaType.parse("application/json"), new JSONObject().put("parts", parts).toString()));
            return getUploadHttpManager().getOkHttpClient().newCall(builder.build());
        } catch (Exception e) {
            // An exception while building the JSON body ends here; doStep turns the null into
            // result 6 without retrying.
            return null;
        }
    }

    @Override
    protected boolean parseResponse(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        if (json.optInt("OK") != 1) {
            return false;
        }
        // Each value is overwritten only when present, so otherwise the value stored by init
        // stays.
        if (json.has("key")) {
            mTaskInfo.setKey(json.optString("key"));
        }
        if (json.has("bucket")) {
            mTaskInfo.setBucket(json.optString("bucket"));
        }
        return true;
    }
}

/*
 * Takes fastjson JSONObject requests for an Activity. getResourceInfo returns its answer directly,
 * while loading resources, rendering video, checking task status, saving to the album and
 * uploading each answer through a GRJSONObjectCallback, and release takes only the Activity.
 */
package com.bilibili.moduleservice.annual;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public interface GeneralRenderService {
    JSONObject getResourceInfo(Activity activity, JSONObject jSONObject);

    void loadResource(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    void renderVideo(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    void getRenderTaskStatus(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    void saveVideoToAlbum(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    void uploadVideo(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    void release(Activity activity);
}

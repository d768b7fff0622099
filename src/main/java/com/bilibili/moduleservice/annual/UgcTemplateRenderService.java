/*
 * Runs UGC template video work for an Activity with fastjson JSONObject parameters and reports
 * most results through GRJSONObjectCallback. Besides load, render, status, save and upload steps
 * like GeneralRenderService's, it adds resource reuse, pre-processing, step cancellation,
 * contribution and an onActivityResult hook.
 */
package com.bilibili.moduleservice.annual;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

public interface UgcTemplateRenderService {
    void ugcTemplateLoadResource(Activity activity, JSONObject jsonObject, GRJSONObjectCallback gRJSONObjectCallback);

    void ugcTemplateReuseResource(Activity activity, JSONObject jsonObject, GRJSONObjectCallback gRJSONObjectCallback);

    /**
     * Returns its info directly instead of through a callback.
     */
    JSONObject ugcTemplateGetResourceInfo(Activity activity, JSONObject jSONObject);

    /**
     * Takes no callback and returns nothing, so cancelling a step gives no result back to the
     * caller.
     */
    void ugcTemplateCancelStep(Activity activity, JSONObject jSONObject);

    void ugcTemplatePreProcess(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    void ugcTemplateRenderVideo(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    void ugcTemplateGetRenderTaskStatus(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    void ugcTemplateSaveVideoToAlbum(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    void ugcTemplateContribute(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    void ugcTemplateUploadVideo(Activity activity, JSONObject jSONObject, GRJSONObjectCallback gRJSONObjectCallback);

    /**
     * Forwards an Activity result with its request code, result code and Intent, and returns a
     * boolean.
     */
    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void release(Activity activity);
}

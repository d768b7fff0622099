/*
 * Declares a facial recognition backend: init, setup with app id, license and callback, starting
 * detection for a user's order, and event reporting.
 */
package com.bilibili.lib.facialrecognition;

import android.content.Context;

public interface FacialRecognitionService {

    String getTAG();

    void init();

    void setup(Context context, String appId, String license, FacialRecognitionHelper.IFacialCallback callback);

    void beginDetect(String userId, String orderNo, String nonce, String sign);

    void report(String event, Integer code, String message, Integer result);
}

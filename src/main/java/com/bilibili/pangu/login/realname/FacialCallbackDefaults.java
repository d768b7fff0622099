/*
 * Static bodies for the facial recognition callback's defaults. Start, cancel and finish do
 * nothing. Success and failure each log through BLog and send an "end" report through
 * FacialRecognitionHelper.Companion. onFailureWithDefaults fills in an omitted raw code before
 * dispatching to the callback's own onFailure.
 */
package com.bilibili.pangu.login.realname;

import androidx.annotation.CallSuper;

import tv.danmaku.android.log.BLog;

public final class FacialCallbackDefaults {

    public static void onStart(FacialRecognitionHelper.IFacialCallback callback) {
    }

    /**
     * Reports success as error code 0 with a null message and a raw code of -1.
     */
    @CallSuper
    public static void onSuccess(FacialRecognitionHelper.IFacialCallback callback) {
        BLog.i("FacialRecognition", "recognition success");
        FacialRecognitionHelper.Companion.report("end", 0, null, -1);
    }

    public static void onCancel(FacialRecognitionHelper.IFacialCallback callback) {
    }

    /**
     * Logs the error code, raw code and message, then reports those same three values.
     */
    @CallSuper
    public static void onFailure(FacialRecognitionHelper.IFacialCallback callback, int errorCode, String errorMessage, int rawCode) {
        BLog.e("FacialRecognition", "recognition fail, code: " + errorCode + ", raw code: " + rawCode + ", msg: " + errorMessage);
        FacialRecognitionHelper.Companion.report("end", errorCode, errorMessage, rawCode);
    }

    // Calls onFailure, using -1 as the raw code when bit 4 of the mask marks it as omitted.
    public static void onFailureWithDefaults(FacialRecognitionHelper.IFacialCallback callback, int errorCode, String errorMessage, int rawCode, int mask, Object marker) {
        // A non-null marker is rejected with UnsupportedOperationException before any dispatch.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFailure");
        }
        // With rawCode 17, a mask of 4 passes -1 and a mask of 0 passes 17; errorCode and
        // errorMessage are always passed through unchanged.
        callback.onFailure(errorCode, errorMessage, (mask & 4) != 0 ? -1 : rawCode);
    }

    public static void onFinish(FacialRecognitionHelper.IFacialCallback callback) {
    }

}

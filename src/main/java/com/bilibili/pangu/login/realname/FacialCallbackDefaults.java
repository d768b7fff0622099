package com.bilibili.pangu.login.realname;

import androidx.annotation.CallSuper;

import tv.danmaku.android.log.BLog;

public final class FacialCallbackDefaults {

    public static void onStart(FacialRecognitionHelper.IFacialCallback iFacialCallback) {
    }

    /**
     * Overrides must call this; it reports "end" with code 0 and raw code -1.
     */
    @CallSuper
    public static void onSuccess(FacialRecognitionHelper.IFacialCallback iFacialCallback) {
        BLog.i("FacialRecognition", "recognition success");
        FacialRecognitionHelper.Companion.report("end", 0, null, -1);
    }

    public static void onCancel(FacialRecognitionHelper.IFacialCallback iFacialCallback) {
    }

    /**
     * Overrides must call this; it logs both codes and the message, then reports "end" with the
     * same values.
     */
    @CallSuper
    public static void onFailure(FacialRecognitionHelper.IFacialCallback iFacialCallback, int i, String str, int i2) {
        BLog.e("FacialRecognition", "recognition fail, code: " + i + ", raw code: " + i2 + ", msg: " + str);
        FacialRecognitionHelper.Companion.report("end", i, str, i2);
    }

    // Calls onFailure, using -1 as the raw code when bit 4 of the mask marks it as omitted.
    public static void onFailureWithDefaults(FacialRecognitionHelper.IFacialCallback iFacialCallback, int i, String str, int i2, int mask, Object marker) {
        // A non-null marker means a super call with default arguments, which is rejected.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFailure");
        }
        iFacialCallback.onFailure(i, str, (mask & 4) != 0 ? -1 : i2);
    }

    public static void onFinish(FacialRecognitionHelper.IFacialCallback iFacialCallback) {
    }

}

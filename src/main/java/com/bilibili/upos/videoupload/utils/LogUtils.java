/*
 * Static logging wrappers over BLog for the upload code: info and error messages go out under
 * either a caller-given tag or the fixed TAG, and both logDebug overloads do nothing.
 */
package com.bilibili.upos.videoupload.utils;

import com.bilibili.upos.videoupload.UploadTaskInfo;

import tv.danmaku.android.log.BLog;

public class LogUtils {
    private static final boolean DEBUG = false;
    private static final String TAG = "@VideoUpload@";

    public static void logInfo(String sign, String msg) {
        BLog.i(sign, msg);
    }

    public static void logInfo(String msg, UploadTaskInfo taskInfo, double sign) {
        // Example output: "sign:1.0---started---UploadTaskInfo:" followed by the task's simple
        // info; a null taskInfo drops that suffix.
        BLog.i(TAG, "sign:" + sign + "---" + msg + (taskInfo == null ? "" : "---UploadTaskInfo:" + taskInfo.getSimpleInfo()));

    }

    public static void logDebug(String sign, String msg) {
    }

    public static void logError(String sign, String msg) {
        BLog.e(sign, msg);
    }


    public static void logInfo(String msg) {
        BLog.i(TAG, msg);
    }

    public static void logDebug(String msg) {
    }

    public static void logError(String msg) {
        BLog.e(TAG, msg);
    }
}

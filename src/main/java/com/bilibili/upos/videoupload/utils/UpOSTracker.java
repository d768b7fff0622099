/*
 * Gets the tracking maps built by UploadReportHelperKt: preupload, init and merge from the step
 * chain, part start and end per chunk, and pause and delete.
 */
package com.bilibili.upos.videoupload.utils;

import java.util.Map;

/** Told of each stage of an upload, with the values of UploadReportHelper. */
public interface UpOSTracker {
    void onPreUpload(Map<String, String> info);

    void onInit(Map<String, String> info);

    void onPartStart(Map<String, String> info);

    void onPartEnd(Map<String, String> info);

    void onMerge(Map<String, String> info);

    void onPause(Map<String, String> info);

    void onDelete(Map<String, String> info);
}

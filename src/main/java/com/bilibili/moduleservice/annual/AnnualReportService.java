/*
 * Activity-bound annual report video steps: compile, check the compile status, add resources, post
 * with an AnnualReportCallback, and release.
 */
package com.bilibili.moduleservice.annual;

import android.app.Activity;

public interface AnnualReportService {
    long compileVideo(Activity activity, String str);
    String getCompileStatus(Activity activity, String str);
    String addResource(Activity activity, String str);
    void postVideo(Activity activity, String str, AnnualReportCallback annualReportCallback);

    void release(Activity activity);
}

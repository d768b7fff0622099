/*
 * Success and failure callbacks, each carrying a start time and a string.
 */
package com.bilibili.moduleservice.annual;

public interface AnnualReportCallback {
    void onSuccess(long startTime,String str);
    void onFailure(long startTime, String str);
}

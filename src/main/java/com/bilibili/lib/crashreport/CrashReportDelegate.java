/*
 * Supplies the app start time and activity details for crash reports, and receives the collected
 * data.
 */
package com.bilibili.lib.crashreport;

import java.util.Map;

public interface CrashReportDelegate {

    long appStartElapsedRealtime();

    int activityCount();

    String lastActivityName();

    String topActivityName();

    void reportData(Map<String, String> data);
}

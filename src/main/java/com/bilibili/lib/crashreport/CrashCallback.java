package com.bilibili.lib.crashreport;

import java.util.Map;

/**
 * Called from the Bugly crash handler; the map passed in also goes to the delegate afterwards.
 */
public interface CrashCallback {
    /**
     * @param crashReportData 收集的崩溃信息
     * @return 自定义上报到 Bugly 的字段
     */
    Map<String, String> onCrash(Map<String, String> crashReportData);
}

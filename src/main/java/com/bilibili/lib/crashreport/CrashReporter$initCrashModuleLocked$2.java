/*
 * Crash handler installed by CrashReporter when a crash callback is configured: it builds the
 * report map, gets custom fields from the callback, then hands the map to the delegate.
 */
package com.bilibili.lib.crashreport;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public final class CrashReporter$initCrashModuleLocked$2 extends CrashReport.CrashHandleCallback {
    final Config $config;

    CrashReporter$initCrashModuleLocked$2(Config config) {
        this.$config = config;
    }

    @Override
    public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMsg, String errorStack) {
        final Map<String, String> data = CrashReporter.INSTANCE.getReportData($config.getAppVersion(), crashType, errorType, errorMsg, errorStack);
        // The delegate is given the same map after onCrash, so any entries the callback adds or
        // changes reach it too.
        Map<String, String> customFields = $config.getCrashCallback().onCrash(data);
        CrashReportDelegate delegate = $config.getDelegate();
        if (delegate != null) {
            delegate.reportData(data);
        }
        return customFields;
    }
}

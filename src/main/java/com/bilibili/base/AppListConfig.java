/*
 * Declares three boolean getters that an implementation supplies as app-list request switches.
 */
package com.bilibili.base;

public interface AppListConfig {
    boolean getReportAppListAfterLogin();

    boolean getEnableRequestAppList();

    boolean getDisableRegularAppListRequest();
}

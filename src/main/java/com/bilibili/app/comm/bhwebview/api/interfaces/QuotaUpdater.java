/*
 * Single-method callback that takes a new quota value as a long.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

public interface QuotaUpdater {
    void updateQuota(long quota);
}

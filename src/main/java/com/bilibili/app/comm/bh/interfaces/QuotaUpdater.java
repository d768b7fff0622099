/*
 * Callback that receives a new storage quota value as a long.
 */
package com.bilibili.app.comm.bh.interfaces;

public interface QuotaUpdater {
    void updateQuota(long quota);
}

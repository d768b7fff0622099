/*
 * Contract for syncing one danmaku config entry, given as a string key and an untyped value.
 */
package com.bilibili.playerbizcommon;

public interface IDanmakuSyncRouteService {
    void syncDanmakuConfig(String key, Object value);
}

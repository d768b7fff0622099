/*
 * Supplies the inline auto-play title and the texts for its off, Wi-Fi and all-network options.
 */
package com.bilibili.module.list;

public interface IAutoPlaySetting {
    String getInlineAutoPlayTitle();

    String getInlineAutoPlayOff();

    String getInlineAutoPlayWifi();

    String getInlineAutoPlayNetworkAll();
}

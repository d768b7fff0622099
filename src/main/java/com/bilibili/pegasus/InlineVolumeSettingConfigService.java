/*
 * Read-only settings for inline volume guidance: an int time value, a guidance title and button
 * text, and an operated flag.
 */
package com.bilibili.pegasus;

public interface InlineVolumeSettingConfigService {
    int getCdTime();

    String getGuidanceButtonText();

    String getGuidanceTitle();

    boolean getVolumeSettingOperated();
}

/*
 * Names the watermark type strings that match the values noted on
 * WaterMarkerSettingService.getWatermarkType.
 */
package com.bilibili.module.list;

public final class WaterMarkerSettingServiceKt {
    public static final String WATERMARK_CENTER = "center";
    public static final String WATERMARK_DISABLE = "disable";
    public static final String WATERMARK_RIGHT_BOTTOM = "right_bottom";
}

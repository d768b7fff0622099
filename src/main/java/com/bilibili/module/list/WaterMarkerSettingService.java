/*
 * Reads the watermark placement type for a given Context as a string.
 */
package com.bilibili.module.list;

import android.content.Context;

public interface WaterMarkerSettingService {
    // center, right_bottom, disable
    String getWatermarkType(Context context);
}

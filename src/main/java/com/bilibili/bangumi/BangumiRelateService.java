/*
 * Contract for episode play time, reserve data and a report taking four ids and an extra string.
 */
package com.bilibili.bangumi;

import android.content.Context;

public interface BangumiRelateService {
    long getEpPlayTime(Context context, String epId);

    /**
     * Delegates to the service cached in OGVTimelinePreferenceServiceKt unless an implementation
     * overrides it.
     */
    default int getTimePreferenceResourceId() {
        return OGVTimelinePreferenceServiceKt.getOgvTimelinePreferenceService().getTimePreferenceResourceId();
    }

    boolean hasReserveData();

    void reportDolbyOpenSuccessed(long firstId, long secondId, long thirdId, long fourthId, String extra);
}

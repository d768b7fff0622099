package com.bilibili.bangumi;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public interface OGVStoryDialogService {
    void dismissEpisodeListDialog();

    boolean isEpisodeListDialogShowing();

    /**
     * The episode list dialog gets a Long from the callback.
     */
    void showEpisodeListDialog(Context context, long firstId, long secondId, String firstText, String secondText, String thirdText, int type, Function0<Long> callback);
}

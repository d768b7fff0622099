package com.bilibili.bangumi;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface OGVStoryDialogService {
    void dismissEpisodeListDialog();

    boolean isEpisodeListDialogShowing();

    /**
     * The callback receives a Long result from the episode list dialog.
     */
    void showEpisodeListDialog(Context context, long firstId, long secondId, String firstText, String secondText, String thirdText, int type, Function1<Long, Unit> callback);
}

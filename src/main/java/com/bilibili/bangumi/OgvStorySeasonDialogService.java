package com.bilibili.bangumi;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import callbacks.Callback;
import callbacks.FiveArgCallback;
import callbacks.TwoArgCallback;

import kotlin.Unit;

/**
 * Season list and VIP purchase dialogs. The VIP dialog comes back as a DialogFragment, while the
 * season list is shown directly.
 */
public interface OgvStorySeasonDialogService {
    void dismissSeasonListDialog();

    View getOgvCustomView(Context context, int type);

    boolean isSeasonDialogShowing();

    DialogFragment newVipBuyDialog(String firstText, String secondText, String thirdText, String fourthText, int type, TwoArgCallback<? super Float, ? super Integer, Unit> twoArgCallback, Callback<Unit> firstCallback, Callback<Unit> secondCallback);

    /**
     * The callbacks are typed by position; keep the argument order in step with the
     * implementation.
     */
    void showSeasonListDialog(Context context, long firstId, long secondId, String firstText, String secondText, String thirdText, int type, FiveArgCallback<? super Long, ? super Long, ? super Integer, ? super Long, ? super Long, Unit> fiveArgCallback, TwoArgCallback<? super Float, ? super Integer, Unit> twoArgCallback, Callback<Unit> firstCallback, Callback<Unit> secondCallback, Callback<Long> thirdCallback);
}

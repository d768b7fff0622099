/*
 * Contract for a season list dialog that can be shown, dismissed and queried. It also builds a
 * custom view by type and creates a DialogFragment from four strings and three callbacks. Callers
 * pass callbacks as Kotlin function types.
 */
package com.bilibili.bangumi;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

public interface OgvStorySeasonDialogService {
    void dismissSeasonListDialog();

    View getOgvCustomView(Context context, int type);

    boolean isSeasonDialogShowing();

    DialogFragment newVipBuyDialog(String firstText, String secondText, String thirdText, String fourthText, int type, Function2<? super Float, ? super Integer, Unit> twoArgCallback, Function0<Unit> firstCallback, Function0<Unit> secondCallback);

    /**
     * Takes a five-argument callback of Long, Long, Integer, Long and Long, a Float and Integer
     * callback, two no-argument callbacks and one that returns a Long.
     */
    void showSeasonListDialog(Context context, long firstId, long secondId, String firstText, String secondText, String thirdText, int type, Function5<? super Long, ? super Long, ? super Integer, ? super Long, ? super Long, Unit> fiveArgCallback, Function2<? super Float, ? super Integer, Unit> twoArgCallback, Function0<Unit> firstCallback, Function0<Unit> secondCallback, Function0<Long> thirdCallback);
}

/*
 * Contract with a Kotlin suspend check that runs against a Context and returns through its
 * Continuation, plus a hook for when the interest dialog is dismissed.
 */
package com.bilibili.homepage;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LoginExperimentCheck {
    public abstract Object checkLoginExperiment(Context ctx, Continuation<? super Unit> continuation);
    public abstract void onInterestDialogDismiss(Context ctx);
}

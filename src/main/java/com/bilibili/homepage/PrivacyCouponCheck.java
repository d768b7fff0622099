/*
 * Suspend-style check: takes an Activity and a Continuation, returning Object under Kotlin's
 * coroutine calling convention.
 */
package com.bilibili.homepage;

import android.app.Activity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PrivacyCouponCheck {
    Object checkShowPrivacyCouponUI(Activity activity, Continuation<? super Unit> continuation);
}

/*
 * Charge entry points: two methods in Kotlin suspend shape that take a Continuation and return
 * Object, plus a panel that returns a nullable Dialog and a direct charge, both reporting through
 * ChargeCallback.
 */
package com.bilibili.moduleservice.charge;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ChargeService {

    /**
     * Under Kotlin's suspend convention the return is either the result or a suspension marker,
     * which is why it is typed Object and may be null.
     */
    @Nullable
    Object createAndCheckOrder(@NotNull Context context, int payAmount, long targetMid, @NotNull ChargeFrom from, @NotNull Continuation<? super Result<Unit>> continuation);

    @Nullable
    Object getChargeLevel(@NotNull ChargeLevelFrom from, @NotNull Continuation<? super List<? extends ChargeLevel>> continuation);

    @Nullable
    Dialog chargePanel(@Nullable Context context, @Nullable Bundle bundle, @NotNull ChargeCallback callback);

    void chargeDirect(@Nullable Context context, @Nullable Bundle bundle, @NotNull ChargeCallback callback);

}

/*
 * Declares two purchase calls in the Kotlin coroutine style, one taking VipBuyParams and one
 * taking SuperVipBuyParams. Each also takes a context and a FragmentManager, and reports through a
 * Continuation of Result<Unit>.
 */
package com.bilibili.vip;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface IMallVipBuyService {
    Object buyVip_BWLJW6A(Context context, FragmentManager fragmentManager, VipBuyParams vipBuyParams, Continuation<? super Result<Unit>> continuation);

    Object buySuperVip_BWLJW6A(Context context, FragmentManager fragmentManager, SuperVipBuyParams superVipBuyParams, Continuation<? super Result<Unit>> continuation);
}

/*
 * Contract to start a VIP purchase bound to a lifecycle, reporting progress as VipBuyState values
 * to the result callback.
 */
package com.bilibili.vip;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IVipBuyService {

    void buy(Context context, Lifecycle lifecycle, VipBuyParams params, Function1<? super VipBuyState<?>, Unit> result);

}

/*
 * Contract for a sidebar that shows user addresses, tracks one selected address and reports item
 * clicks.
 */
package com.bilibili.pangu.home.sidebar;

import com.bilibili.pangu.data.UserAddresses;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public interface ISidebarController {

    void setData(UserAddresses addresses);

    void reset();

    void selectAddress(int index);

    void addOnItemClickListener(Function1<? super Integer, Unit> listener);

    void show();

    void dismiss();
}

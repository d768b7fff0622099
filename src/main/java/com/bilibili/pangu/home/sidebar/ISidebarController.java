package com.bilibili.pangu.home.sidebar;

import com.bilibili.pangu.data.UserAddresses;

import functions.ResultCallback;

import kotlin.Unit;

/**
 * Sidebar listing the user's addresses. show and dismiss control whether it is visible.
 */
public interface ISidebarController {

    void setData(UserAddresses addresses);

    void reset();

    void selectAddress(int address);

    void addOnItemClickListener(ResultCallback<? super Integer, Unit> listener);

    void show();

    void dismiss();
}

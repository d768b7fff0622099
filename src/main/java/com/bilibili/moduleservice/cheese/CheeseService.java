/*
 * Two hooks: one returns a JS bridge handler for an activity as an untyped Object, the other acts
 * on a fragment through a FragmentTransaction.
 */
package com.bilibili.moduleservice.cheese;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public interface CheeseService {

    Object getCheeseJsBridgeHandler(FragmentActivity fragmentActivity);

    void hdMineCheeseSelectCoupon(Fragment fra, FragmentTransaction transaction, int key, boolean needRegisterCallback);
}

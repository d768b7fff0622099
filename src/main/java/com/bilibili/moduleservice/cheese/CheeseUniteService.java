/*
 * Single hook that returns a JS bridge handler, untyped, for a FragmentActivity.
 */
package com.bilibili.moduleservice.cheese;

import androidx.fragment.app.FragmentActivity;

public interface CheeseUniteService {

    Object getCheeseJsBridgeHandler(FragmentActivity fragmentActivity);
}

/*
 * Route call that also exposes its Context, Fragment and RouteListener, with a clone that returns
 * the internal type so copies keep these accessors.
 */
package com.bilibili.lib.blrouter.internal.incubating;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bilibili.lib.blrouter.RouteCall;
import com.bilibili.lib.blrouter.RouteListener;

public interface InternalRouteCall extends RouteCall {

    Context getContext();
    Fragment getFragment();
    RouteListener getListener();

    InternalRouteCall clone();
}

/*
 * Checks the active network through ConnectivityManager, using the context that
 * NeuronRuntimeHelper holds.
 */
package com.bilibili.lib.neuron.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Network {
    private Network() {
    }

    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) NeuronRuntimeHelper.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives null, which both checks treat as false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isMobile() {
        NetworkInfo info = active();
        // Only the type is checked, so a mobile network that is still connecting counts as mobile.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}

/*
 * Keeps the network state in volatile fields that update() recomputes from ConnectivityManager's
 * active NetworkInfo. Before startup, each getter recomputes on every call. Startup recomputes
 * once, marks the monitor started and registers a receiver for connectivity broadcasts; after
 * that, getters return the cached values. The receiver recomputes and notifies listeners only when
 * network or detail has changed, and it passes the new pair together with the NetworkInfo.
 */
package com.bilibili.base.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bilibili.base.BiliContext;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current network: {@link #NETWORK_WIFI}, {@link #NETWORK_MOBILE} or {@link #NETWORK_NONE}, with the mobile
 * generation as detail (22 2G, 32 3G, 42 4G, 52 5G). After startup, listeners hear each change on the main thread.
 */
public final class ConnectivityMonitor {
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_NONE = 3;
    public static final int NETWORK_MOBILE_2G = 22;
    public static final int NETWORK_MOBILE_3G = 32;
    public static final int NETWORK_MOBILE_4G = 42;
    public static final int NETWORK_MOBILE_5G = 52;
    /**
     * Created eagerly, so getInstance never returns null and needs no lock.
     */
    private static final ConnectivityMonitor INSTANCE = new ConnectivityMonitor();

    /**
     * Copy-on-write, so the receiver can iterate over the listeners while other threads register
     * or unregister them.
     */
    private final CopyOnWriteArrayList<OnNetworkChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null until startup; until then update() falls back to BiliContext.application().
     */
    private Context context;
    private volatile boolean started;
    /**
     * Network and detail both start as NETWORK_NONE until the first update.
     */
    private volatile int network = NETWORK_NONE;
    private volatile int detail = NETWORK_NONE;
    private volatile NetworkInfo info;

    public interface OnNetworkChangedListener {
        void onChanged(int type);

        /**
         * The receiver calls only this three-argument form, and by default it forwards to
         * onChanged(int), so a listener may implement just the one-argument method.
         */
        default void onChanged(int type, int subType, NetworkInfo info) {
            onChanged(type);
        }
    }

    public static ConnectivityMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Being synchronized with the started check means repeated or concurrent calls register only
     * one receiver.
     */
    public synchronized void startup(Context context) {
        if (started) {
            return;
        }
        // Keeps the application context when there is one, so the registration is tied to it
        // rather than to the caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Update runs before started is set, so a getter called during startup still recomputes
        // instead of returning the NETWORK_NONE defaults.
        update();
        started = true;
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int old = network;
                int oldDetail = detail;
                update();
                // For example, a Wi-Fi broadcast while already on Wi-Fi keeps 1/1 and returns
                // silently; going from LTE to NR keeps network at 2 but changes detail from 42 to
                // 52, so listeners are told.
                if (old == network && oldDetail == detail) {
                    return;
                }
                for (OnNetworkChangedListener l : listeners) l.onChanged(network, detail, info);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void register(OnNetworkChangedListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(OnNetworkChangedListener listener) {
        listeners.remove(listener);
    }

    public int getNetwork() {
        // Before startup no receiver keeps the cached value current, so it is recomputed on each
        // call.
        if (!started) {
            update();
        }
        return network;
    }

    public int getNetworkDetail() {
        if (!started) {
            update();
        }
        return detail;
    }

    public boolean isNetworkActive() {
        return getNetwork() != NETWORK_NONE;
    }

    private void update() {
        // With neither a stored context nor an application, cm stays null and the state becomes
        // NETWORK_NONE.
        Context c = context != null ? context : BiliContext.application();
        ConnectivityManager cm = c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        try {
            // A SecurityException, for example when the network-state permission is missing, is
            // swallowed and treated as no network.
            ni = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException ignored) {
        }
        info = ni;
        // An active network that is still connecting counts as NETWORK_NONE.
        if (ni == null || !ni.isConnected()) {
            network = detail = NETWORK_NONE;
        } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            network = NETWORK_MOBILE;
            detail = mobileClass(ni.getSubtype());
        } else {
            network = detail = NETWORK_WIFI;
        }
    }

    /**
     * Maps a TelephonyManager subtype to a generation code. Unknown subtypes return NETWORK_MOBILE
     * (2), so a detail of 2 means mobile of unknown generation. IWLAN counts as 4G.
     */
    private static int mobileClass(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE: case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT: case TelephonyManager.NETWORK_TYPE_IDEN: case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_EVDO_0: case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA: case TelephonyManager.NETWORK_TYPE_HSUPA: case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B: case TelephonyManager.NETWORK_TYPE_EHRPD: case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE: case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_MOBILE_5G;
            default:
                return NETWORK_MOBILE;
        }
    }
}

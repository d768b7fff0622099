/*
 * Publishes the network type and subtype as a LiveData pair from one shared instance. It listens
 * to ConnectivityMonitor only while it has active observers, registering in onActive and
 * unregistering in onInactive. Each reported change replaces the value with a new (type, subType)
 * pair.
 */
package com.bilibili.base;

import android.net.NetworkInfo;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;

import com.bilibili.base.connectivity.ConnectivityMonitor;

public class NetworkLiveData extends LiveData<Pair<Integer, Integer>> {
    private static final String TAG = "NetworkLiveData";
    private volatile static NetworkLiveData INSTANCE;

    private final ConnectivityMonitor.OnNetworkChangedListener networkChangedListener = new ConnectivityMonitor.OnNetworkChangedListener() {
        @Override
        public void onChanged(int type, int subType, @Nullable NetworkInfo info) {
            // setValue must run on the main thread, so this callback has to be delivered there;
            // the single-argument onChanged is ignored.
            NetworkLiveData.getInstance().setValue(new Pair<>(type, subType));
        }

        @Override
        public void onChanged(int type) {
        }
    };

    private NetworkLiveData() {
    }

    public static NetworkLiveData getInstance() {
        // Double-checked locking on the volatile field ensures that concurrent first calls still
        // create only one instance.
        if (INSTANCE == null) {
            synchronized (NetworkLiveData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NetworkLiveData();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected void onActive() {
        super.onActive();
        // The shared instance is the only one that exists, so the listener is registered once per
        // change from inactive to active.
        ConnectivityMonitor.getInstance().register(networkChangedListener);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        ConnectivityMonitor.getInstance().unregister(networkChangedListener);
    }
}

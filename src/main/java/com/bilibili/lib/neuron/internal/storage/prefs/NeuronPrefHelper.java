/*
 * Reads and writes the private SharedPreferences file neuron_prefs; mobile traffic is kept as a
 * timestamp and a byte count under two keys.
 */
package com.bilibili.lib.neuron.internal.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bilibili.lib.neuron.internal.traffic.NetworkStats;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

/** Small values Neuron keeps beside its database: an earlier sn and the mobile traffic of the day. */
public final class NeuronPrefHelper {
    private final SharedPreferences prefs = NeuronRuntimeHelper.getInstance().getContext()
            .getSharedPreferences("neuron_prefs", Context.MODE_PRIVATE);

    public long getSnFromPrefs() {
        return prefs.getLong("sn", 0L);
    }

    public NetworkStats getMobileStats() {
        // Both values default to 0 when absent; a timestamp of 0 falls on another day, so the
        // first updateWDateCheck restarts the count from zero.
        return new NetworkStats(prefs.getLong("mobile_ts", 0L), prefs.getLong("mobile_bytes", 0L));
    }

    public void saveMobileStats(NetworkStats stats) {
        prefs.edit().putLong("mobile_ts", stats.timestamp).putLong("mobile_bytes", stats.bytes).apply();
    }
}

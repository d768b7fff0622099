/*
 * Supplies the fallback values that the provider interface's default methods and DefaultConfig
 * delegate to; every helper ignores the provider passed as thiz.
 */
package com.common.bili.laser.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.common.bili.laser.api.Logger;

import okhttp3.OkHttpClient;

public final class ConfigDefaults {

    @NonNull
    public static LaserConfig.LaserConfigProvider.HostProvider defaultHostProvider(LaserConfig.LaserConfigProvider thiz) {
        // Returns the one shared host provider built in LaserConfig's static initializer.
        return LaserConfig.hostProvider;
    }

    @NonNull
    public static LaserConfig.LaserConfigProvider.NetworkMonitor defaultNetworkMonitor(LaserConfig.LaserConfigProvider thiz) {
        // A new monitor is built on every call.
        return new LaserConfig.DefaultNetworkMonitor();
    }

    @NonNull
    public static OkHttpClient defaultOkhttpClient(LaserConfig.LaserConfigProvider thiz) {
        // A new client is built on every call, so a caller that wants one shared client must keep
        // the result.
        return new OkHttpClient.Builder().build();
    }

    @Nullable
    public static Logger defaultLogger(LaserConfig.LaserConfigProvider thiz) {
        // A null logger makes LaserConfig.setConfig leave the LaserLogger delegate unchanged.
        return null;
    }

    public static long defaultReportingInterval(LaserConfig.LaserConfigProvider thiz) {
        return 0;
    }

    /**
     * Does nothing, so the callback is not invoked.
     */
    public static void trackDefault(LaserConfig.LaserConfigProvider thiz,
                             boolean isReporting,
                             String module,
                             Map<String, String> extra,
                             androidx.core.util.Consumer<Boolean> cb) {
    }
}

/*
 * Holds the process-wide settings provider in a static field and exposes each setting through a
 * static getter that forwards to it. The field starts as DefaultConfig and is replaced by
 * setConfig, which also hands the provider's logger to LaserLogger. Settings a provider leaves out
 * fall back through interface default methods to ConfigDefaults, and the default host provider is
 * one shared instance, created in the static initializer, that builds its URLs through LaserUrls.
 */
package com.common.bili.laser.internal;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.common.bili.laser.api.FileUploader;
import com.common.bili.laser.api.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class LaserConfig {

    /**
     * Never null, because setConfig ignores a null argument, so every getter can dereference it
     * directly.
     */
    @NonNull
    private static LaserConfigProvider config = new DefaultConfig();

    /**
     * Final and assigned in the static block; ConfigDefaults returns this same object to any
     * provider that keeps the default getHostProvider.
     */
    static final LaserConfigProvider.HostProvider hostProvider;

    /**
     * A null argument keeps the current provider but still re-reads its logger; when the logger is
     * null the existing LaserLogger delegate stays in place.
     */
    public static void setConfig(@Nullable LaserConfigProvider config) {
        if (config != null) {
            LaserConfig.config = config;
        }
        Logger logger = LaserConfig.config.getLogger();
        if (logger != null) {
            LaserLogger.instance.setDelegate(logger);
        }
    }

    public static Map<String, androidx.core.util.Consumer<Object>> getActionMap() {
        return config.getActionMap();
    }

    public static String getFawkesAppKey() {
        return config.getFawkesAppKey();
    }

    /**
     * Throws NullPointerException with this message if the provider returns null; with
     * DefaultConfig the provider itself throws IllegalArgumentException first, so uploads need a
     * provider installed through setConfig.
     */
    @NonNull
    public static FileUploader getFileUploader() {
        return Objects.requireNonNull(config.getFileUploader(), "Must provide fileUploader!");
    }

    public static LaserConfigProvider.NetworkMonitor getNetworkMonitor() {
        return config.getNetworkMonitor();
    }

    @NonNull
    public static LaserConfigProvider.HostProvider getHostProvider() {
        return config.getHostProvider();
    }

    @NonNull
    public static OkHttpClient getOkhttpClient() {
        return config.getOkhttpClient();
    }

    @NonNull
    public static LaserConfigProvider.LogFileProvider getLogFileProvider() {
        return config.getLogFileProvider();
    }

    public static void trackT(boolean isReporting, String action, Map<String, String> params, androidx.core.util.Consumer<Boolean> reportCallback) {
        config.trackT(isReporting, action, params, reportCallback);
    }

    public static long getReportingInterval() {
        return config.getReportingInterval();
    }

    public static int getVersionCode() {
        return config.getVersionCode();
    }

    public static String getMobiApp() {
        return config.getMobiApp();
    }

    /**
     * Lets the provider replace or alter an outgoing request; DefaultConfig returns it unchanged.
     */
    public static Request handleRequest(Request request) {
        return config.handleRequest(request);
    }

    static {
        new Handler(Looper.getMainLooper());
        // Each URL method passes this instance to LaserUrls, which ignores it and computes the URL
        // from fixed bases.
        hostProvider = new LaserConfigProvider.HostProvider() {
            @Override
            public String getLaserUrl() {
                return LaserUrls.getLaserUrl(this);
            }

            @Override
            public String getReportUrl() {
                return LaserUrls.getReportUrl(this);
            }

            @Override
            public String getLaser2Url() {
                return LaserUrls.getLaser2Url(this);
            }
        };
    }

    /**
     * Contract a host app implements to configure the library; methods without a body must be
     * supplied, and the rest default to ConfigDefaults.
     */
    public interface LaserConfigProvider {

        interface HostProvider {

            String getLaserUrl();

            String getReportUrl();

            String getLaser2Url();
        }

        interface NetworkMonitor {

            boolean isEnabled();

            /**
             * Takes a listener from callers; the Listener interface declares no methods.
             */
            void attachHostProvider(@NonNull Listener listener);

            interface Listener {

            }
        }

        interface LogFileProvider {

            /**
             * May return null when no file fits the date, and may throw IOException while looking.
             */
            @Nullable
            File get(Date expectedDate, List<File> files) throws IOException;

            @Nullable
            List<File> getCrashLogFiles();
        }

        @NonNull
        FileUploader getFileUploader();

        @NonNull
        default HostProvider getHostProvider() {
            return ConfigDefaults.defaultHostProvider(this);
        }

        @NonNull
        default NetworkMonitor getNetworkMonitor() {
            return ConfigDefaults.defaultNetworkMonitor(this);
        }

        /**
         * Carries no NonNull annotation here, but LaserConfig.getOkhttpClient passes the value on
         * under one.
         */
        OkHttpClient getOkhttpClient();

        Map<String, androidx.core.util.Consumer<Object>> getActionMap();

        @Nullable
        default Logger getLogger() {
            return ConfigDefaults.defaultLogger(this);
        }

        String getMobiApp();

        String getFawkesAppKey();

        int getVersionCode();

        @NonNull
        LogFileProvider getLogFileProvider();

        Request handleRequest(Request request);

        /**
         * The default does nothing with its arguments, so reportCallback is not called unless a
         * provider overrides this.
         */
        default void trackT(boolean isReporting,
                    @NonNull String action,
                    @NonNull Map<String, String> params,
                    @NonNull androidx.core.util.Consumer<Boolean> reportCallback) {
            ConfigDefaults.trackDefault(this, isReporting, action, params, reportCallback);
        }

        /**
         * The default interval is 0.
         */
        default long getReportingInterval() {
            return ConfigDefaults.defaultReportingInterval(this);
        }
    }

    /**
     * Fallback provider in use until setConfig installs another; it supplies empty strings,
     * version 0, an empty action map, a fresh OkHttpClient per call and the do-nothing defaults
     * from ConfigDefaults.
     */
    static class DefaultConfig implements LaserConfigProvider {

        /**
         * Private, yet LaserConfig can still construct it because an enclosing class can reach its
         * nested class's private members.
         */
        private DefaultConfig() {
        }

        @Override
        public FileUploader getFileUploader() {
            // Always throws, so any upload through the default provider fails with this message.
            throw new IllegalArgumentException("Must provide fileUploader!");
        }

        @Override
        public HostProvider getHostProvider() {
            return ConfigDefaults.defaultHostProvider(this);
        }

        @Override
        public NetworkMonitor getNetworkMonitor() {
            return ConfigDefaults.defaultNetworkMonitor(this);
        }

        @Override
        public OkHttpClient getOkhttpClient() {
            return ConfigDefaults.defaultOkhttpClient(this);
        }

        @Override
        public Map<String, androidx.core.util.Consumer<Object>> getActionMap() {
            // Immutable empty map; a caller that tries to add to it gets
            // UnsupportedOperationException.
            return Collections.emptyMap();
        }

        @Override
        public Logger getLogger() {
            return ConfigDefaults.defaultLogger(this);
        }

        @NonNull
        @Override
        public String getMobiApp() {
            return "";
        }

        @NonNull
        @Override
        public String getFawkesAppKey() {
            return "";
        }

        @NonNull
        @Override
        public int getVersionCode() {
            return 0;
        }

        @NonNull
        @Override
        public LogFileProvider getLogFileProvider() {
            return DefaultLogFileProvider.instance;
        }

        @Override
        public Request handleRequest(Request request) {
            return request;
        }

        @Override
        public void trackT(boolean isReporting, String action, Map<String, String> params, androidx.core.util.Consumer<Boolean> reportCallback) {
            ConfigDefaults.trackDefault(this, isReporting, action, params, reportCallback);
        }

        @Override
        public long getReportingInterval() {
            return ConfigDefaults.defaultReportingInterval(this);
        }

        /**
         * Public entry used by DefaultLogFileProvider.get; it yields null for any date and list.
         */
        public static File findLogFile(Date date, List<File> candidates) {
            return resolveLogFile(date, candidates);
        }

        // The default provider has no log file to offer
        private static File resolveLogFile(Date date, List<File> candidates) {
            return null;
        }
    }

    /**
     * Reports itself enabled and ignores any listener given to attachHostProvider.
     */
    static class DefaultNetworkMonitor implements LaserConfigProvider.NetworkMonitor {

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void attachHostProvider(Listener listener) {

        }
    }
}

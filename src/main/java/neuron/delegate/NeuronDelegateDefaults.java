/*
 * Supplies fixed fallback answers for the settings, reporting hooks and lookups that a
 * NeuronRuntimeHelper.Delegate exposes, with one static method per question. Every method ignores
 * its delegate argument and the class keeps no state, so results never depend on which delegate is
 * passed or on the order of calls. Apart from getDeviceModel, which reads the platform's
 * Build.MODEL, each method returns a constant, an empty immutable collection or null, or does
 * nothing.
 */
package neuron.delegate;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.util.Logger;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Static helper class that provides default implementations for
 * {@link NeuronRuntimeHelper.Delegate} interface.
 */
public final class NeuronDelegateDefaults {

    @NonNull
    public static String getAppKey(NeuronRuntimeHelper.Delegate delegate) {
        return "";
    }

    @NonNull
    public static String getAppId(NeuronRuntimeHelper.Delegate delegate) {
        return "";
    }

    @NonNull
    public static String getAppVersion(NeuronRuntimeHelper.Delegate delegate) {
        return "";
    }

    @NonNull
    public static String getAppName(NeuronRuntimeHelper.Delegate delegate) {
        return "";
    }

    public static String getAppChannel(NeuronRuntimeHelper.Delegate delegate) {
        return "";
    }

    public static String getDeviceId(NeuronRuntimeHelper.Delegate delegate) {
        return "";
    }

    /**
     * This is the only value here that varies by device, because the platform fills in Build.MODEL
     * at runtime.
     */
    public static String getDeviceModel(NeuronRuntimeHelper.Delegate delegate) {
        return Build.MODEL;
    }

    public static String getOsVersion(NeuronRuntimeHelper.Delegate delegate) {
        return "";
    }

    public static String getBuildNumber(NeuronRuntimeHelper.Delegate delegate) {
        return "";
    }

    /**
     * 120 seconds is two minutes; the unit comes from the method name, while getConnectTimeout and
     * getBatchInterval name no unit.
     */
    public static int getSyncIntervalSeconds(NeuronRuntimeHelper.Delegate delegate) {
        return 120;
    }

    public static int getConnectTimeout(NeuronRuntimeHelper.Delegate delegate) {
        return 30;
    }

    public static int getMaxRetryCount(NeuronRuntimeHelper.Delegate delegate) {
        return 3;
    }

    public static boolean isSamplingEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return true;
    }

    public static boolean isTestMode(NeuronRuntimeHelper.Delegate delegate) {
        return false;
    }

    public static boolean isCrashReportEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return false;
    }

    public static boolean isCompressionEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return true;
    }

    public static boolean isEncryptionEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return false;
    }

    public static int getThreadPoolSize(NeuronRuntimeHelper.Delegate delegate) {
        return 10;
    }

    /**
     * 10 * 1024 * 1024 = 10,485,760, which fits easily in an int (the limit is 2,147,483,647), so
     * the product cannot overflow.
     */
    public static int getMaxCacheSize(NeuronRuntimeHelper.Delegate delegate) {
        return 10 * 1024 * 1024; // 10MB default cache size
    }

    public static int getMaxFileSize(NeuronRuntimeHelper.Delegate delegate) {
        return 10 * 1024 * 1024; // 10MB maximum file size
    }

    /**
     * The 7 here and the 90 from getRetentionDays are separate values; nothing in this class ties
     * them together.
     */
    public static int getCleanupDays(NeuronRuntimeHelper.Delegate delegate) {
        return 7;
    }

    public static int getUploadIntervalSeconds(NeuronRuntimeHelper.Delegate delegate) {
        return 30;
    }

    public static boolean isUploadEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return true;
    }

    public static boolean isRealtimeUploadEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return true;
    }

    public static boolean isReportEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return true;
    }

    public static void reportMetric(
            NeuronRuntimeHelper.Delegate delegate,
            String name,
            int value,
            Map tags) {
        // Default implementation: no-op
    }

    public static void reportStats(
            NeuronRuntimeHelper.Delegate delegate,
            Map stats) {
        // Default implementation: no-op
    }

    public static void reportException(
            NeuronRuntimeHelper.Delegate delegate,
            Throwable throwable,
            Map context) {
        // Default implementation: no-op
    }

    /**
     * Collections.emptyList is immutable, so a caller that adds to the result gets
     * UnsupportedOperationException; copy the list first if it must grow.
     */
    @NonNull
    public static List getPlugins(NeuronRuntimeHelper.Delegate delegate) {
        return Collections.emptyList();
    }

    public static int getPriority(NeuronRuntimeHelper.Delegate delegate) {
        return 1;
    }

    @NonNull
    public static List getEventFilters(NeuronRuntimeHelper.Delegate delegate) {
        return Collections.emptyList();
    }

    /**
     * The same rule as getPlugins applies: the map from Collections.emptyMap rejects put with
     * UnsupportedOperationException.
     */
    @NonNull
    public static Map getExtraParams(NeuronRuntimeHelper.Delegate delegate) {
        return Collections.emptyMap();
    }

    /**
     * Null means there is no logger, so callers must check the result before logging.
     */
    @Nullable
    public static Logger getLogger(NeuronRuntimeHelper.Delegate delegate) {
        return null;
    }

    /**
     * Returns null for every key and class, so a caller cannot tell a missing key apart from the
     * default.
     */
    @Nullable
    public static Object getConfig(
            NeuronRuntimeHelper.Delegate delegate,
            String key,
            Class aClass) {
        return null;
    }

    /**
     * Unlike getPlugins, this returns null rather than an empty list, so callers need a null check
     * before they iterate.
     */
    @Nullable
    public static List getConfigs(
            NeuronRuntimeHelper.Delegate delegate,
            String key,
            Class aClass) {
        return null;
    }

    public static void onEventLogged(NeuronRuntimeHelper.Delegate delegate, NeuronEvent event) {
        // Default implementation: no-op
    }

    public static void onEventRecorded(NeuronRuntimeHelper.Delegate delegate, NeuronEvent event) {
        // Default implementation: no-op
    }

    public static boolean isLogEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return true;
    }

    public static boolean isEventEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return true;
    }

    public static boolean isCompressEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return true;
    }

    public static boolean isDbEnabled(NeuronRuntimeHelper.Delegate delegate) {
        return true;
    }

    public static boolean isDebugMode(NeuronRuntimeHelper.Delegate delegate) {
        return false;
    }

    public static int getRetentionDays(NeuronRuntimeHelper.Delegate delegate) {
        return 90;
    }

    public static int getBatchInterval(NeuronRuntimeHelper.Delegate delegate) {
        return 15;
    }

    /**
     * Returns true for every topic, including a null topic, so no topic is filtered out by
     * default.
     */
    public static boolean isTopicEnabled(NeuronRuntimeHelper.Delegate delegate, String topic) {
        return true;
    }

    @Nullable
    public static String getSessionId(NeuronRuntimeHelper.Delegate delegate) {
        return null;
    }

    @Nullable
    public static String getChannel(NeuronRuntimeHelper.Delegate delegate) {
        return null;
    }

    @Nullable
    public static String getExtraInfo(NeuronRuntimeHelper.Delegate delegate) {
        return null;
    }

    public static String getNameForCode(NeuronRuntimeHelper.Delegate delegate, int code) {
        return null;
    }

    @Deprecated
    public static String getLegacyAppVersion(NeuronRuntimeHelper.Delegate delegate) {
        return "";
    }

    @Deprecated
    public static String getLegacyAppKey(NeuronRuntimeHelper.Delegate delegate) {
        return "";
    }

    /**
     * Ignores the object completely and returns an empty string, whatever the object's type or
     * contents.
     */
    public static String toJsonString(NeuronRuntimeHelper.Delegate delegate, Object object) {
        return "";
    }
}

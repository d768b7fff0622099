/*
 * Holds the application context and the app's Delegate in a single instance and forwards every
 * Neuron setting query to that delegate. setDelegate must run before any other call: the header
 * builders and nearly all forwarders dereference the delegate, and getContext returns null until
 * then. getPublicHeader builds a new header on each call, while getPublicStaticHeader builds one
 * once and reuses it. remoteBuvidReady also sends a one-time broadcast when the buvid first
 * becomes available, so receivers waiting on it can proceed.
 */
package com.bilibili.lib.neuron.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bilibili.lib.neuron.api.NeuronBuvidReceiver;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.model.material.PublicHeader;
import com.bilibili.lib.neuron.model.material.PublicStaticHeader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Runtime settings of Neuron: the app's delegate answers, with the defaults below for what it leaves out.
 */
public final class NeuronRuntimeHelper {
    /**
     * This value is written into every PublicStaticHeader as its platform.
     */
    private static final int PLATFORM_ANDROID = 3;
    @SuppressLint("StaticFieldLeak")
    private static final NeuronRuntimeHelper INSTANCE = new NeuronRuntimeHelper();

    private Context context;
    private Delegate delegate;
    private PublicStaticHeader staticHeader;
    /**
     * Set once the ready broadcast has gone out, so later ready answers send nothing.
     */
    private boolean buvidBroadcastSent;

    public static NeuronRuntimeHelper getInstance() {
        return INSTANCE;
    }

    public static void setDelegate(Context context, Delegate delegate) {
        // Keeps the application context when there is one, so the static instance holds no
        // shorter-lived context such as an Activity; calling again replaces both the context and
        // the delegate.
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        INSTANCE.delegate = delegate;
    }

    public Context getContext() {
        return context;
    }

    public PublicHeader getPublicHeader() {
        // A new header on each call picks up the current mid, network and versions; sdk is fixed
        // at "1" and abtest at empty.
        return new PublicHeader(getMid(), delegate.getOid(), delegate.getAppVersion(), delegate.getAppVersionCode(),
                "1", delegate.getNet(), "", delegate.getFfVersion());
    }

    /**
     * Synchronized so that concurrent first calls build the header only once; later calls return
     * the cached object. Device fields come from Build, and the first supported ABI is used, or
     * empty when the list is empty.
     */
    public synchronized PublicStaticHeader getPublicStaticHeader() {
        if (staticHeader == null) {
            staticHeader = new PublicStaticHeader(delegate.getPid(), PLATFORM_ANDROID, delegate.getChannel(),
                    Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, delegate.getFts(), Process.myUid(),
                    Build.VERSION.SDK_INT, Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        }
        return staticHeader;
    }

    /** True once the buvid is known; the first time, NeuronBuvidReceiver is told so it runs the queued consumers. */
    public boolean remoteBuvidReady() {
        boolean ready = delegate.remoteBuvidReady();
        // Sending needs a context: while context is null, no broadcast goes out and the flag stays
        // false, so a later ready answer still sends it.
        if (ready && !buvidBroadcastSent && context != null) {
            buvidBroadcastSent = true;
            context.sendBroadcast(new Intent(context, NeuronBuvidReceiver.class));
        }
        return ready;
    }

    /**
     * debug is the only forwarder that tolerates a missing delegate, answering false; every other
     * one throws NullPointerException before setDelegate.
     */
    public boolean debug() { return delegate != null && delegate.debug(); }
    public String getBuvid() { return delegate.getBuvid(); }
    public String getSharedBuvid() { return delegate.getSharedBuvid(); }
    public String getMid() { return delegate.getMid(); }
    public String getDid() { return delegate.getDid(); }
    public String getFingerprint() { return delegate.getFingerprint(); }
    public String getSessionId() { return delegate.getSessionId(); }
    public String getFawkesAppKey() { return delegate.getFawkesAppKey(); }
    public int getInternalVersionCode() { return delegate.getInternalVersionCode(); }
    public String getProcessName() { return delegate.getProcessName(); }
    public OkHttpClient getOkHttpClient() { return delegate.getOkHttpClient(); }
    public String getBuildId() { return delegate.getBuildId(); }
    public String getConfigVersion() { return delegate.getConfigVersion(); }
    public String getDdVersion() { return delegate.getDdVersion(); }
    public <T> List<T> parseArray(String text, Class<T> clazz) { return delegate.parseArray(text, clazz); }
    public String toJSONString(Object obj) { return delegate.toJSONString(obj); }
    public void traceException(Throwable t, Map<String, String> extras) { delegate.traceException(t, extras); }
    /**
     * Both calls do nothing unless the delegate overrides them, by the defaults below.
     */
    public void reportLostEvent(NeuronEvent event) { delegate.reportLostEvent(event); }
    public void logEventRelease(NeuronEvent event) { delegate.logEventRelease(event); }
    public boolean sample(String eventId) { return delegate.sample(eventId); }
    public List<String> whiteList() { return delegate.whiteList(); }
    public List<String> HighPriorityList() { return delegate.HighPriorityList(); }
    public boolean enableHighPriority() { return delegate.enableHighPriority(); }
    public boolean enableSaveLostEvent() { return delegate.enableSaveLostEvent(); }
    public boolean hasIndependentProcess() { return delegate.hasIndependentProcess(); }
    public boolean isNetPermissionAllowed() { return delegate.isNetPermissionAllowed(); }
    public boolean migrationToProvider() { return delegate.migrationToProvider(); }
    public boolean closeSync() { return delegate.closeSync(); }
    public String checkDistinctEventList() { return delegate.checkDistinctEventList(); }
    public Map<String, String> publicExtendFiled() { return delegate.publicExtendFiled(); }
    public String policy() { return delegate.policy(); }
    /**
     * The policy is passed through unchanged; the default answers null for every policy.
     */
    public String customHost(int policy) { return delegate.customHost(policy); }
    public String timedHost() { return delegate.timedHost(); }
    public String timedInterval() { return delegate.timedInterval(); }
    public boolean https() { return delegate.https(); }
    public boolean gzip() { return delegate.gzip(); }
    public boolean enableTrace() { return delegate.enableTrace(); }
    public boolean monitor() { return delegate.monitor(); }
    public void traceConsume(Map<String, String> extension) { delegate.traceConsume(extension); }
    public void trace(String eventId, int category, Map<String, String> extension) { delegate.trace(eventId, category, extension); }
    public long mobileQuota() { return delegate.mobileQuota(); }
    public int waitingThreshold() { return delegate.waitingThreshold(); }
    public int waitingMinutes() { return delegate.waitingMinutes(); }
    public int pollingInterval() { return delegate.pollingInterval(); }
    public int maxInterval() { return delegate.maxInterval(); }
    public int batchSize() { return delegate.batchSize(); }
    public int packageSize() { return delegate.packageSize(); }
    public int restrictedPackageSize() { return delegate.restrictedPackageSize(); }
    public int batchRecoverSize() { return delegate.batchRecoverSize(); }
    public int successRate() { return delegate.successRate(); }

    /**
     * What the app supplies. The methods with bodies are the defaults for an app that leaves them out.
     */
    public interface Delegate {
        /**
         * These members have no default: the app must supply version values, ids, network type,
         * the OkHttpClient, JSON parsing and writing, exception tracing and getFts.
         */
        String getAppVersion();
        int getAppVersionCode();
        String getBuvid();
        String getChannel();
        String getFfVersion();
        String getMid();
        int getNet();
        int getInternalVersionCode();
        String getOid();
        int getPid();
        OkHttpClient getOkHttpClient();
        String getProcessName();
        <T> List<T> parseArray(String text, Class<T> clazz);
        <T> T parseObject(String text, Class<T> clazz);
        String toJSONString(Object obj);
        void traceException(Throwable t, Map<String, String> extras);
        String getDid();
        String getFawkesAppKey();
        String getFingerprint();
        long getFts();

        /**
         * By default, debug and muteLog are off and getLogger gives no logger.
         */
        default boolean debug() { return false; }
        default boolean muteLog() { return false; }
        @Nullable default Logger getLogger() { return null; }
        default String getSharedBuvid() { return ""; }
        default String getSessionId() { return ""; }
        default String getBuildId() { return ""; }
        default String getConfigVersion() { return ""; }
        default String getDdVersion() { return ""; }
        /**
         * By default, the buvid counts as ready once getBuvid returns non-empty text;
         * TextUtils.isEmpty treats null as empty.
         */
        default boolean remoteBuvidReady() { return !TextUtils.isEmpty(getBuvid()); }
        default void reportLostEvent(NeuronEvent event) { }
        default void logEventRelease(NeuronEvent event) { }
        /**
         * By default, sample returns true for every event id; among the defaults below, lost-event
         * saving, network permission and https are on, and the other switches are off.
         */
        default boolean sample(String eventId) { return true; }
        default List<String> whiteList() { return Collections.emptyList(); }
        default List<String> HighPriorityList() { return Collections.emptyList(); }
        default boolean enableHighPriority() { return false; }
        default boolean enableSaveLostEvent() { return true; }
        default boolean hasIndependentProcess() { return false; }
        default boolean isNetPermissionAllowed() { return true; }
        default boolean migrationToProvider() { return false; }
        default boolean closeSync() { return false; }
        default String checkDistinctEventList() { return ""; }
        default Map<String, String> publicExtendFiled() { return Collections.emptyMap(); }
        /**
         * Null here means the app supplies no value for the policy, the hosts or the timed
         * interval.
         */
        @Nullable default String policy() { return null; }
        @Nullable default String customHost(int policy) { return null; }
        @Nullable default String timedHost() { return null; }
        @Nullable default String timedInterval() { return null; }
        default boolean https() { return true; }
        default boolean gzip() { return false; }
        default boolean enableTrace() { return false; }
        default boolean monitor() { return false; }
        default void traceConsume(Map<String, String> extension) { }
        default void trace(String eventId, int category, Map<String, String> extension) { }
        /** Bytes a day on a mobile network. */
        default long mobileQuota() { return 10L * 1024 * 1024; }
        /**
         * The helper forwards the counts and sizes below without checks, so a delegate value of
         * zero or less reaches callers unchanged.
         */
        default int waitingThreshold() { return 20; }
        default int waitingMinutes() { return 1; }
        /** Seconds between polls of the store. */
        default int pollingInterval() { return 5; }
        default int maxInterval() { return 60; }
        default int batchSize() { return 100; }
        default int packageSize() { return 50; }
        default int restrictedPackageSize() { return 10; }
        default int batchRecoverSize() { return 100; }
        default int successRate() { return 90; }
    }
}

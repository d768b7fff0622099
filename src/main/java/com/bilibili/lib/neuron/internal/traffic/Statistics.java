/*
 * Accumulates upload counters: total and failed requests, total and failed bytes, and bytes sent
 * over mobile. The mobile bytes are loaded from NeuronPrefHelper when the instance is built and
 * saved back after each mobile update. Each call to update first relies on the flag from the
 * latest setMobile call to decide whether the bytes count as mobile traffic. The single instance
 * lives in a holder class and is built on the first getInstance call.
 */
package com.bilibili.lib.neuron.internal.traffic;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bilibili.lib.neuron.internal.policy.PolicyKt;
import com.bilibili.lib.neuron.internal.storage.prefs.NeuronPrefHelper;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

/**
 * Singleton
 */
@WorkerThread
public final class Statistics {

    private static final String TAG = "neuron.statistics";

    private final NeuronPrefHelper prefHelper = new NeuronPrefHelper();

    @NonNull
    private final NetworkStats mMobileStats;
    private final boolean debug;

    private int mFailedRequests;
    private int mTotalRequests;
    private boolean mobile;

    private long mTotalBytes;
    private long mFailedBytes;

    private long mLastNonForceConsume;


    @NonNull
    public static Statistics getInstance() {
        return Statistics.Holder.INSTANCE;
    }


    /**
     * Gives the percentage of requests that did not fail. For example, 10 total and 2 failed gives
     * 80. Before any update, mTotalRequests is 0 and the integer division throws
     * ArithmeticException.
     */
    public int errorRate() {
        return (mTotalRequests - mFailedRequests) * 100 / mTotalRequests;
    }

    public int getFailedRequests() {
        return mFailedRequests;
    }

    public long getLastNonForceConsume() {
        return mLastNonForceConsume;
    }

    public long getMobileBytes() {
        return mMobileStats.bytes;
    }

    public long getTotalBytes() {
        return mTotalBytes;
    }

    public int getTotalRequests() {
        return mTotalRequests;
    }

    public Statistics setMobile(final boolean mobile) {
        this.mobile = mobile;
        return this;
    }

    /**
     * Each call counts as one request of the given size, whatever its outcome. Failures are added
     * to the totals and also to the failed counters.
     */
    public void update(final int priority, final boolean isSuccess, final int bytes) {
        // The timestamp is refreshed only when PolicyKt.nonBatch returns false for this priority.
        if (!PolicyKt.nonBatch(priority)) {
            mLastNonForceConsume = System.currentTimeMillis();
        }
        mTotalBytes += bytes;
        mTotalRequests++;
        if (mobile) {
            // Each mobile update writes the stats to preferences, so the persisted mobile byte
            // count stays in step with memory.
            mMobileStats.updateWDateCheck(bytes);
            prefHelper.saveMobileStats(mMobileStats);
        }
        if (!isSuccess) {
            mFailedRequests++;
            mFailedBytes += bytes;
        }
        if (debug) {
            NeuronLog.v(TAG, "Update statistics, mTotalBytes=" + mTotalBytes + ", mFailedBytes=" + mFailedBytes + ", mTotalRequests=" + mTotalRequests + ", mFailedRequests=" + mFailedRequests);
        }
    }

    private Statistics() {
        mMobileStats = prefHelper.getMobileStats();
        this.debug = NeuronRuntimeHelper.getInstance().debug();
        NeuronLog.ifmt(TAG, "Statistics init mobile stats ts=%d, bytes=%d.", mMobileStats.timestamp, mMobileStats.bytes);
    }

    /**
     * The JVM runs class initialisation once, on the first access to INSTANCE. That makes the
     * private constructor run exactly once.
     */
    private static class Holder {
        private static final Statistics INSTANCE = new Statistics();
    }

}

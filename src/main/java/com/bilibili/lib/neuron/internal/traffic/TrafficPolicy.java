/*
 * Holds the pacing of uploads: the send interval, how many records trigger a batch and how many
 * records fit in one package. The static block seeds these from NeuronRuntimeHelper, taking the
 * intervals in seconds and storing them in milliseconds. Each call to update(true) backs off by
 * lengthening the interval with random jitter, shrinking the package size and possibly halving the
 * batch size. Nothing shown restores the values, so the back-off accumulates for the life of the
 * class.
 */
package com.bilibili.lib.neuron.internal.traffic;

import com.bilibili.lib.neuron.api.NeuronManager;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.Random;

import kotlin.text.StringsKt;

public final class TrafficPolicy {

    public static final TrafficPolicy INSTANCE = new TrafficPolicy();

    /**
     * 发送时间间隔配置(毫秒)
     */
    private static final long mConfigInterval;

    private static final long mConfigMaxInterval;

    /**
     * 发送时间间隔
     */
    private static long interval;

    /**
     * Reads the timed interval as a string of seconds. A missing or non-integer value falls back
     * to 10, giving 10000 ms.
     */
    private final long timedIntervalMillis() {
        final String ti = NeuronRuntimeHelper.getInstance().timedInterval();
        Integer interval = ti != null ? StringsKt.toIntOrNull(ti) : null;
        if (interval == null) {
            interval = 10;
        }
        return interval * 1000L;
    }

    /**
     * 触发定时事件的次数
     */
    public final int timed() {
        try {
            // Counts how many send intervals fit in the timed interval. For example, 10000 / 5000
            // gives 2, and a send interval longer than the timed one gives 0, which is raised to
            // 1. A zero interval throws ArithmeticException, is caught and also yields 1.
            final int timed = (int) (timedIntervalMillis() / getInterval());
            return timed > 0 ? timed : 1;
        } catch (Exception e) {
            NeuronLog.e("neuron.traffic", e.toString());
            return 1;
        }

    }

    /**
     * 批量数量配置
     */
    private static final int mConfigBatchSize;

    /**
     * 单包内记录数量配置
     */
    private static final int mConfigPackageSize;

    /**
     * 单包内记录数量配置-受限
     */
    private static final int mConfigRestrictedPackageSize;

    /**
     * 批发数量恢复值
     */
    private static final int mConfigBatchRecoverSize;


    /**
     * 触发批发数量
     */
    private static int batchSize;
    /**
     * 单包内记录数量
     */
    private static int packageSize;

    private static final int mConfigSuccessRate;

    private static final int mRandomBound;

    public final long getInterval() {
        // In testing mode the interval is fixed at 1000 ms and the stored interval is ignored.
        if (NeuronManager.getInstance().isTesting())
            return 1 * 1000L;
        return interval;
    }


    public final int getBatchSize() {
        return batchSize;
    }

    public final int getPackageSize() {
        return packageSize;
    }

    public final void update(final boolean restricted) {
        if (!restricted) {
            return;
        }
        if (restricted) {
            // The package size drops straight to the restricted configuration.
            packageSize = mConfigRestrictedPackageSize;
        }
        // Growth stops once the interval reaches the maximum, but the last step can overshoot it.
        // For example, with a 5 s base, 5000 becomes 10000 and then gains a random value from 0 to
        // 2499. In testing mode getInterval returns 1000, so that value becomes the starting
        // point.
        if (getInterval() < mConfigMaxInterval) {
            interval = getInterval() + mConfigInterval;
            interval = getInterval() + new Random().nextInt(mRandomBound);
        }
        // Halving happens only while the batch size exceeds the package size. For example, 40
        // against 10 becomes 20.
        if (batchSize > packageSize) {
            batchSize /= 2;
        }
        NeuronLog.w("neuron.traffic", "Traffic policy updated by congestion interval=" + getInterval() + ", batchSize=" + batchSize
                + ", packageSize=" + packageSize
        );
    }


    private static final boolean mDebug;

    private TrafficPolicy() {
    }

    static {
        final NeuronRuntimeHelper neuron = NeuronRuntimeHelper.getInstance();

        mConfigInterval = neuron.pollingInterval() * 1000L;

        mConfigMaxInterval = neuron.maxInterval() * 1000L;
        // The interval starts at the configured base and is changed only by update.
        interval = mConfigInterval;

        mConfigBatchSize = neuron.batchSize();
        mConfigPackageSize = neuron.packageSize();
        mConfigRestrictedPackageSize = neuron.restrictedPackageSize();
        mConfigBatchRecoverSize = neuron.batchRecoverSize();

        packageSize = mConfigPackageSize;
        batchSize = mConfigBatchSize;

        mConfigSuccessRate = neuron.successRate();

        // The random bound is half the base interval, for example 2500 for 5 s. Random.nextInt
        // requires it to be positive whenever update adds jitter.
        mRandomBound = (int) (mConfigInterval / 2);

        mDebug = neuron.debug();

        NeuronLog.i("neuron.traffic", "Traffic policy initial interval=" + TrafficPolicy.INSTANCE.getInterval() + ", batchSize=" + batchSize);
    }
}

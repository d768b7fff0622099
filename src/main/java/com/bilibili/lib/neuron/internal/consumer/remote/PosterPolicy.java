/*
 * Decides whether a batch may be sent now, using runtime config for the limits and the shared
 * Statistics for mobile byte usage and the time of the last non-forced consume.
 */
package com.bilibili.lib.neuron.internal.consumer.remote;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.policy.PolicyKt;
import com.bilibili.lib.neuron.internal.traffic.Statistics;
import com.bilibili.lib.neuron.util.Network;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

/**
 * 1、非批量事件直接发送
 * 2、否则需判断当前网络状态，如果是手机流量，则需检测流量配额
 * 3、等待事件总个数超过阈值或距上次非主动发送的时间超过给定值时才能进行发送，否则等待
 */
class PosterPolicy {

    @NonNull
    final NeuronRuntimeHelper mConfig;
    @NonNull
    final Statistics          mStatistics;

    PosterPolicy() {
        this.mConfig = NeuronRuntimeHelper.getInstance();
        this.mStatistics = Statistics.getInstance();
    }

    /**
     * 检测是否可以消费事件
     */
    public boolean check(int strategy, int waitingEventCount) {
        // 当eventCount是0时肯定不能发送事件
        if (waitingEventCount == 0) {
            return false;
        }
        // 当前是不需要缓存的事件直接返回true
        if (PolicyKt.nonBatch(strategy)) {
            return true;
        // 批量事件
        } else {
            // 检测手机流量是否超出限额
            boolean isMobile = Network.isMobile();
            // The network type is recorded in Statistics before the quota test, even if the check
            // then returns false.
            mStatistics.setMobile(isMobile);
            if (isMobile && mStatistics.getMobileBytes() >= mConfig.mobileQuota()) {
                return false;
            }

            // Example: with a threshold of 50 and waitingMinutes of 5, 51 waiting events are sent
            // at once, while fewer must wait until more than 300000 ms have passed since the last
            // non-forced consume.
            final long now = System.currentTimeMillis();
            // 如果当前等待事件超出阈值、当上次非主动发送事件的时间间隔大于给定值则可以发送事件
            return waitingEventCount > mConfig.waitingThreshold()
                    || now - mStatistics.getLastNonForceConsume() > mConfig.waitingMinutes() * 60L * 1000L;
        }

    }
}

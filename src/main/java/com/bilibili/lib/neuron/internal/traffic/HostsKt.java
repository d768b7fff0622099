/*
 * Resolves the upload address for a report. A host supplied by NeuronRuntimeHelper for the given
 * priority or timed mode takes precedence, and a built-in default chosen by priority is used only
 * when that lookup returns null.
 */
package com.bilibili.lib.neuron.internal.traffic;

import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

public final class HostsKt {


    /**
     * 事件上报服务器地址
     */
    private static final String HOST_FORCE = "dataflow.example/log/pbmobile/realtime?android";

    /**
     * 批量上报服务器地址
     */
    private static final String HOST_BATCH = "dataflow.example/log/pbmobile/unrealtime?android";

    /**
     * 定时上报服务器地址
     */
    private static final String HOST_TIMED = "dataflow.example/log/pbmobile/unrealtime?android";


    public static final String timedHost() {
        final String host = NeuronRuntimeHelper.getInstance().timedHost();
        return host == null ? HOST_TIMED : host;
    }


    public static final String host(final int priority) {
        final String host = NeuronRuntimeHelper.getInstance().customHost(priority);
        // Priority 1 maps to the realtime address and 2 to the timed host, which is itself
        // overridable. Any other value, such as 0 or 3, maps to the batch address.
        return host != null ? host : priority == 1 ? HOST_FORCE : priority == 2 ? timedHost() : HOST_BATCH;
    }

}

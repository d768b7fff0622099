/*
 * Turns one batch of events into packages of at most packageSize events, all sharing one
 * destination url chosen by the send policy. Package size, https and gzip are read once in the
 * constructor, so each generator reflects the configuration from the time it was created.
 */
package com.bilibili.lib.neuron.internal.consumer.remote;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.api.NeuronManager;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.traffic.HostsKt;
import com.bilibili.lib.neuron.internal.traffic.TrafficPolicy;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;
import com.bilibili.okretro.utils.ServerUrl;

import java.util.ArrayList;
import java.util.List;

final class PackageGenerator {

    private final boolean gzip;
    private final boolean https;
    private final int     packageSize;

    public PackageGenerator() {
        boolean testing = NeuronManager.getInstance().isTesting();
        this.packageSize = TrafficPolicy.INSTANCE.getPackageSize();
        // Testing mode forces plain http even when https is enabled.
        this.https = NeuronRuntimeHelper.getInstance().https() && !testing;
        this.gzip = NeuronRuntimeHelper.getInstance().gzip();
    }

    private NeuronPackage createPackage(int policy, @NonNull List<NeuronEvent> events, boolean gzipEnable) {
        return new NeuronPackage(buildUrl(policy), events, gzipEnable);
    }

    private String buildUrl(int policy) {
        final StringBuilder urlBuilder = new StringBuilder();
        if (https) {
            urlBuilder.append("https://");
        } else {
            urlBuilder.append("http://");
        }
        urlBuilder.append(HostsKt.host(policy));
        // Scheme plus the policy's host is passed through ServerUrl.map, and its result is the
        // final destination.
        return ServerUrl.map(urlBuilder.toString());
    }

    /**
     * 按照包大小将事件列表分包，目标地址由投递策略决定
     * @param events list of {@link NeuronEvent}
     * @return a list of {@link NeuronPackage}
     */
    @NonNull
    public List<NeuronPackage> splitPackage(int policy, @NonNull List<NeuronEvent> events) {
        List<NeuronPackage> packages = new ArrayList<>();
        List<NeuronEvent> sub = new ArrayList<>();
        for (NeuronEvent event : events) {
            // Example: packageSize 3 and 7 events give packages of 3, 3 and 1; a full sub list
            // goes into a package and a new list is started with the current event.
            if (sub.size() < packageSize) {
                sub.add(event);
            } else {
                final NeuronPackage split = createPackage(policy, sub, gzip);
                packages.add(split);
                sub = new ArrayList<>();
                sub.add(event);
            }
        }
        // The trailing partial list becomes the last package; an empty input yields no packages,
        // which consume reports as ERROR_EMPTY_EVENTS.
        if (sub.size() > 0) {
            final NeuronPackage split = createPackage(policy, sub, gzip);
            packages.add(split);
        }
        return packages;
    }
}

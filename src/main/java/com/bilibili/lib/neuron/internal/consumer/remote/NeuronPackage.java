/*
 * Holds, in final fields, the events for one request together with its destination url and whether
 * the body is gzip-encoded.
 */
package com.bilibili.lib.neuron.internal.consumer.remote;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;

import java.util.List;

/**
 * events to be sent to one destination
 */
public class NeuronPackage {
    @NonNull
    private final String destination;
    @NonNull
    private final List<NeuronEvent> events;
    private final boolean gzipEnable;

    public NeuronPackage(@NonNull String destination, @NonNull List<NeuronEvent> events, boolean gzipEnable) {
        this.destination = destination;
        // The list is stored as given, not copied.
        this.events = events;
        this.gzipEnable = gzipEnable;
    }

    @NonNull public String getDestination() {
        return destination;
    }

    @NonNull public List<NeuronEvent> getEvents() {
        return events;
    }

    @Deprecated
    public String getSnList() {
        final StringBuilder snBuilder = new StringBuilder();
        snBuilder.append("[");
        final int size = events.size();
        for (int i = 0; i < size; i++) {
            snBuilder.append(events.get(i).getSn());
            if (i != size - 1) {
                snBuilder.append(", ");
            }
        }
        snBuilder.append("]");
        return snBuilder.toString();
    }

    public boolean isGzipEnable() {
        return gzipEnable;
    }
}

/*
 * Contract for storing events with an optional callback, pulling a batch by policy and batch size,
 * and deleting or releasing stored events.
 */
package com.bilibili.lib.neuron.internal2.migration;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.Unit;

public interface IEventHandler {
    void handle(final List<NeuronEvent> events,
                final Function1<? super List<NeuronEvent>, Unit> callback);

    List<NeuronEvent> retrieve(int policy, int batchSize);

    void update(List<NeuronEvent> events, boolean delete, boolean updTime);
}

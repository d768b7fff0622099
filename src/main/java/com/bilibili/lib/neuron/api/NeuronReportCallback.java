/*
 * Single-method hook that receives each NeuronEvent.
 */
package com.bilibili.lib.neuron.api;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;

/** Told of every event Neurons schedules (Neurons.initialize with a callback). */
public interface NeuronReportCallback {
    void handleEvent(NeuronEvent event);
}

package com.bilibili.lib.neuron.internal.consumer;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.util.List;

/**
 * Consumer asks shouldContinue before consume; when it returns false, consume is not called for
 * that batch.
 */
public interface Consume {
    /**
     * consume event
     * @param result     events to consume
     */
    void consume(int strategy, @NonNull List<NeuronEvent> result);

    /**
     * should continue consume event
     * @param waitingEventCount number of events waiting to be consumed
     * @return whether consuming should go on
     */
    boolean shouldContinue(int strategy, int waitingEventCount);

    /**
     * redirect http destination
     */
    void redirect(@NonNull RedirectConfig config);
}

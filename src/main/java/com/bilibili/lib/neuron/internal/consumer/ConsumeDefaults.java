/*
 * Static fallbacks that take the Consume instance as first argument; consume and redirect ignore
 * their input, and shouldContinue returns false, so nothing is ever sent through them.
 */
package com.bilibili.lib.neuron.internal.consumer;

import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.util.List;

/**
 * Static no-op implementations of the {@link Consume} methods.
 */
public final class ConsumeDefaults {

    public static void consume(Consume $this, int strategy, List result) {
    }

    public static void redirect(Consume $this, RedirectConfig config) {
    }

    public static boolean shouldContinue(Consume $this, int strategy, int waitingEventCount) {
        return false;
    }
}

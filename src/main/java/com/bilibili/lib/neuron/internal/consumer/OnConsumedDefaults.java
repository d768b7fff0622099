package com.bilibili.lib.neuron.internal.consumer;

/**
 * Static no-op implementation of {@link OnConsumed#onConsumed}.
 */
public final class OnConsumedDefaults {

    /**
     * Discards the result, so nothing is notified.
     */
    public static void onConsumed(OnConsumed $this, ConsumeResult result) {
    }
}

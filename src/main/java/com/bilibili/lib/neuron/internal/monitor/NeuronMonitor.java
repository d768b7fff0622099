package com.bilibili.lib.neuron.internal.monitor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.neuron.api.NeuronManager;
import com.bilibili.lib.neuron.internal.NeuronHandler;
import com.bilibili.lib.neuron.internal.exception.NeuronException;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.model.PolicyKt;
import com.bilibili.lib.neuron.internal.monitor.tracker.TrackerEvent;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.model.CustomModel;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.Map;

/**
 * Singleton. The debug, trace and monitor flags are read once in the constructor, so later changes
 * in NeuronRuntimeHelper are not seen by this instance.
 */
public class NeuronMonitor {

    private static final String TAG = "neuron.monitor";

    /**
     * Internal helper provides runtime system.
     */
    private final NeuronRuntimeHelper runtimeHelper = NeuronRuntimeHelper.getInstance();
    private final boolean debugEnabled;
    private final boolean traceEnabled;
    private final boolean monitorEnabled;

    private NeuronMonitor() {
        debugEnabled = runtimeHelper.debug();
        traceEnabled = runtimeHelper.enableTrace();
        monitorEnabled = runtimeHelper.monitor();
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely when getInstance first loads
     * this class.
     */
    private static class Holder {
        private static final NeuronMonitor INSTANCE = new NeuronMonitor();
    }

    public static final NeuronMonitor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Records the consume result of a batch of events.
     *
     * @param policy  the event's report policy
     * @param success the consume result, success when true
     */
    public void onConsumed(int policy, boolean success, int batchSize) {
        // We should ignore any report when in testing.
        if (NeuronManager.getInstance().isTesting()) return;
        // Reached only outside testing, because the check above returns before both the log and
        // the report.
        if (debugEnabled) {
            NeuronLog.vfmt(TAG, "Add statistics event, policy=%s, success=%b, count=%d.",
                    PolicyKt.policyString(policy), success, batchSize);
        }
        if (monitorEnabled) {
            reportEvent(
                    Protocol.STATISTICS,
                    Protocol.fromStatistics(policy, success, batchSize)
            );
        }
    }

    /**
     * This should record all internal statistic errors during record/consume.
     *
     * @param exception the exception instance
     */
    public void onInternalException(@NonNull NeuronException exception) {
        // Unlike onConsumed, this method does not check the testing flag. It is gated only by the
        // debug and monitor flags.
        if (debugEnabled) {
            NeuronLog.vfmt(TAG, "Add internal exception event, code=%d, msg=%s, count=%d.",
                    exception.getCode(), exception.getMessage(), exception.getCount());
        }
        if (monitorEnabled) {
            reportEvent(
                    Protocol.INTERNAL_EXCEPTION,
                    Protocol.fromNeuronException(exception)
            );
        }
    }

    /**
     * Write a consume record to the runtime trace.
     *
     * @param event the event, ignored when null.
     */
    public void traceConsume(@Nullable TrackerEvent event) {
        // Only the null check applies here. traceEnabled is not consulted, unlike in
        // traceException.
        if (event == null) {
            return;
        }
        if (debugEnabled) {
            NeuronLog.vfmt(TAG, "Runtime trace consume result, success=%b, dest=%s.",
                    // If it is not an error, it should be success.
                    !event.isError(), event.url);
        }
        runtimeHelper.traceConsume(event.asExtension());
    }

    /**
     * Traces an internal exception when trace is enabled.
     *
     * @param exception the exception instance
     */
    public void traceException(@NonNull final NeuronException exception) {
        // Ignore any data when trace is disabled.
        if (!traceEnabled) return;
        if (debugEnabled) {
            NeuronLog.vfmt(TAG, "Runtime trace error, code=%d, msg=%s.",
                    exception.getCode(), exception.getMessage());
        }
        runtimeHelper.trace(
                Protocol.INTERNAL_EXCEPTION,
                // Fixed level 5 here
                5,
                Protocol.fromNeuronException(exception)
        );
    }

    /**
     * Monitor data is sent as an ordinary NeuronEvent through NeuronHandler. Calls made before
     * initialisation or without a context are dropped, not queued.
     */
    private void reportEvent(@NonNull String eventId, @NonNull Map<String, String> value) {
        final Context context = NeuronRuntimeHelper.getInstance().getContext();
        // Neuron must be initialized before perform any report, so we
        // only report when an application context is ready.
        if (context == null || !NeuronHandler.hasInited()) return;
        CustomModel model = new CustomModel(
                false,
                5,
                eventId,
                value,
                1
        );
        // The event is handed to the same handler that processes regular events.
        NeuronEvent event = new NeuronEvent(model, true);
        NeuronHandler.getInstance(context).handle(event);
    }
}

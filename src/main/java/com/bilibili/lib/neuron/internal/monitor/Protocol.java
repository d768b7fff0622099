package com.bilibili.lib.neuron.internal.monitor;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.exception.NeuronException;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * How to monitor neuron via tracker
 */
/* package */ final class Protocol {

    /**
     * Key names used in the maps built below. They are assigned once in the static block.
     */
    static final String KEY_SUCCESS, KEY_FAILURE;
    static final String KEY_FORCE, KEY_CODE, KEY_COUNT,
            KEY_PROCESS, KEY_THREAD, KEY_MESSAGE;

    static {
        KEY_CODE = "code";
        KEY_COUNT = "count";
        KEY_PROCESS = "process";
        KEY_FORCE = "force";
        KEY_MESSAGE = "msg";
        KEY_SUCCESS = "success";
        KEY_FAILURE = "failure";
        KEY_THREAD = "thread";
    }

    /**
     * Internal exception event.
     * Often used to report exception which occurred without performing any statistics item.
     *
     * <code>
     * {
     * KEY_CODE:"error code",
     * KEY_MESSAGE:"error message",
     * // batch size of error occurred
     * KEY_COUNT:"batch size",
     * // current thread name
     * KEY_THREAD:"thread name",
     * // current process name
     * KEY_PROCESS:"process name"
     * }
     * </code>
     */
    public static final String INTERNAL_EXCEPTION = "app.neruon.internal.track";

    /**
     * Consume statistics event.
     *
     * <code>
     * {
     * // force flag of the event
     * KEY_FORCE:"force policy",
     * KEY_FAILURE:"report failure",
     * KEY_SUCCESS:"report success",
     * KEY_THREAD:"thread name",
     * KEY_PROCESS:"process name",
     * }
     * </code>
     */
    public static final String STATISTICS = "app.neuron.statistics.track";

    /**
     * Return neuron exception ready for report via tracker.
     */
    @NonNull
    /* package */
    static Map<String, String> fromNeuronException(@NonNull NeuronException exception) {
        // Builds a flat string map. A null exception message becomes "" so no value is null. For
        // example, code 3 and count 10 give {code:"3", msg:"", count:"10", process, thread}.
        Map<String, String> value = new HashMap<>();
        value.put(KEY_CODE, String.valueOf(exception.getCode()));
        String message = exception.getMessage();
        value.put(KEY_MESSAGE, message == null ? "" : message);
        value.put(KEY_COUNT, String.valueOf(exception.getCount()));
        value.put(KEY_PROCESS, NeuronRuntimeHelper.getInstance().getProcessName());
        // This is the thread that builds the map, which may differ from the thread where the
        // exception was thrown.
        value.put(KEY_THREAD, Thread.currentThread().getName());
        return value;
    }

    /**
     * Returns a consume result ready for reporting via tracker.
     */
    @NonNull
    /* package */
    static Map<String, String> fromStatistics(final int policy,
                                              final boolean success,
                                              final int count) {
        // Exactly one of the success or failure keys is present, and it holds the batch size.
        Map<String, String> value = new HashMap<>();
        // The raw policy number is stored, not the policyString name. For example, policy 2 with
        // success and count 20 gives {force:"2", success:"20", process, thread}.
        value.put(KEY_FORCE, String.valueOf(policy));
        if (success) {
            value.put(KEY_SUCCESS, String.valueOf(count));
        } else {
            value.put(KEY_FAILURE, String.valueOf(count));
        }
        value.put(KEY_PROCESS, NeuronRuntimeHelper.getInstance().getProcessName());
        value.put(KEY_THREAD, Thread.currentThread().getName());
        return value;
    }
}

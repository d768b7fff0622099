package com.bilibili.lib.neuron.internal.model;

/**
 * The policy that should be applied to the event being posted.
 */
public final class PolicyKt {

    /**
     * Default policy, this means, report periodically.
     */
    public static final int BATCH = 0;
    /**
     * Report the event immediately.
     */
    public static final int FORCE = 1;
    /**
     * Timed report policy.
     */
    public static final int TIMED = 2;

    /**
     * Any value other than FORCE or TIMED, including unknown ones, is shown as "batch".
     */
    public static final String policyString(@Policy int policy) {
        switch (policy) {
            case FORCE:
                return "force";
            case TIMED:
                return "timed";
            default:
                return "batch";
        }
    }
}

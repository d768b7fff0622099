/*
 * A strategy reads both values and calls compatible or incompatible; matchValue treats a result
 * without either as a mismatch.
 */
package com.bilibili.lib.blrouter.internal.attribute;

/**
 * One request value checked against one candidate value; the strategy records the outcome.
 */
public interface CompatibilityCheckResult {
    String getRequestValue();

    String getProducerValue();

    boolean getHasResult();

    void compatible();

    void incompatible();
}

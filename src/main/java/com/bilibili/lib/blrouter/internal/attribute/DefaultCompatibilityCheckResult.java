/*
 * Records one compatibility decision for a request value and a producer value. compatible() or
 * incompatible() sets hasResult and the outcome, and a later call overwrites an earlier one.
 */
package com.bilibili.lib.blrouter.internal.attribute;

final class DefaultCompatibilityCheckResult implements CompatibilityCheckResult {
    private final String requestValue;
    private final String producerValue;
    private boolean hasResult;
    /**
     * Meaningful only once hasResult is true; until then it defaults to false, the same value as
     * an incompatible outcome.
     */
    private boolean compatible;

    public DefaultCompatibilityCheckResult(String requestValue, String producerValue) {
        this.requestValue = requestValue;
        this.producerValue = producerValue;
    }

    private final void recordOutcome(boolean isCompatible) {
        setHasResult(true);
        this.compatible = isCompatible;
    }

    @Override
    public void compatible() {
        recordOutcome(true);
    }

    public final boolean getCompatible() {
        return this.compatible;
    }

    @Override
    public boolean getHasResult() {
        return this.hasResult;
    }

    @Override
    public String getProducerValue() {
        return this.producerValue;
    }

    @Override
    public String getRequestValue() {
        return this.requestValue;
    }

    @Override
    public void incompatible() {
        recordOutcome(false);
    }

    /**
     * Public setter, so hasResult can change without an outcome being recorded.
     */
    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }
}

/*
 * Collects the values chosen among several candidate values for one request value. Each
 * closestMatch call marks the result as decided and adds the value.
 */
package com.bilibili.lib.blrouter.internal.attribute;

import java.util.LinkedHashSet;
import java.util.Set;

final class DefaultMultipleCandidateResult implements MultipleCandidatesResult {
    private final String requestValue;
    private final Set<String> candidateValues;
    private final Set<String> matches;
    private boolean hasResult;

    public DefaultMultipleCandidateResult(String requestValue, Set<String> candidateValues) {
        this.requestValue = requestValue;
        this.candidateValues = candidateValues;
        // LinkedHashSet keeps picks in call order and drops duplicates: closestMatch("a"), ("b"),
        // ("a") leaves [a, b].
        this.matches = new LinkedHashSet<>();
    }

    @Override
    public void closestMatch(String match) {
        setHasResult(true);
        getMatches().add(match);
    }

    @Override
    public Set<String> getCandidateValues() {
        return candidateValues;
    }

    @Override
    public boolean getHasResult() {
        return hasResult;
    }

    @Override
    public Set<String> getMatches() {
        // Returns the live set, not a copy.
        return matches;
    }

    @Override
    public String getRequestValue() {
        return requestValue;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }
}

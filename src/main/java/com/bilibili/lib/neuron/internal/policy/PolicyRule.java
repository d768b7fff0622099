package com.bilibili.lib.neuron.internal.policy;

import kotlin.text.Regex;

/**
 * Holds a pair of regexes and a policy value built from one config entry; the policy applies only
 * when both regexes match.
 */
final class PolicyRule {
    private final Regex logIdRegex;
    private final Regex eventIdRegex;
    private final int policy;

    public PolicyRule(PolicyConfig policyConfig) {
        this.logIdRegex = new Regex(policyConfig.getLogId());
        this.eventIdRegex = new Regex(policyConfig.getEventId());
        this.policy = policyConfig.getPolicy();
    }

    public final int getPolicy() {
        return this.policy;
    }

    public final boolean matches(String logId, String eventId) {
        // Kotlin's Regex.matches needs the whole input to match, so the pattern "002980" does not
        // match "1002980".
        return logIdRegex.matches(logId) && eventIdRegex.matches(eventId);
    }
}

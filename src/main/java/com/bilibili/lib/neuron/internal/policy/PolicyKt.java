/*
 * Picks an integer policy for each event by testing its log id and event id against rules read
 * from a JSON array. The rules are compiled once, at class load. Null or unparseable config gives
 * no rules, so every event then gets 0. Testing mode returns 1 before any rule is checked.
 */
package com.bilibili.lib.neuron.internal.policy;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PolicyKt {
    public static final String DEF_POLICY = "[{\"logId\":\"002980\",\"eventId\":\".*\",\"policy\":2}]";
    /**
     * Because the rules are built once here, a policy string that changes later in the runtime is
     * not picked up.
     */
    private static final List<PolicyRule> sPolicy = CollectionsKt.map(policyConfig(), PolicyRule::new);

    private static boolean matches(String logId, String eventId, PolicyRule it) {
        return it.matches(logId, eventId);
    }

    public static int policy(boolean isTesting, NeuronEvent neuronEvent) {
        if (isTesting) {
            return 1;
        }

        // The first matching rule wins, so rule order in the JSON matters. With DEF_POLICY, log id
        // "002980" gives 2 and any other log id gives 0.
        PolicyRule firstOrNull = CollectionsKt.firstOrNull(sPolicy, it -> matches(neuronEvent.mLogId, neuronEvent.mEventId, it));
        return firstOrNull != null ? firstOrNull.getPolicy() : 0;
    }

    private static List<PolicyConfig> policyConfig() {
        String policy = policy();

        // Only parse errors are caught here. A bad regex fails later, in the PolicyRule
        // constructor.
        try {
            List<PolicyConfig> configList = NeuronRuntimeHelper.getInstance().parseArray(policy, PolicyConfig.class);
            return configList != null ? configList : CollectionsKt.emptyList();
        } catch (Exception ex) {
            return CollectionsKt.emptyList();
        }
    }

    public static String policy() {
        String policy = NeuronRuntimeHelper.getInstance().policy();
        return policy != null ? policy : DEF_POLICY;
    }

    /**
     * Policies 1 and 2 count as non-batch, and 0 or any other value does not.
     */
    public static boolean nonBatch(int policy) {
        return policy == 1 || policy == 2;
    }
}

/*
 * Enumerates experiment groups, each pairing an integer value with a short description string that
 * the two getters return.
 */
package com.bilibili.homepage;

public enum ExperimentGroup {
    EXPERIMENT_NONE(-1, "NONE"),
    EXPERIMENT_GROUP_AA(0, "A_s7"),
    EXPERIMENT_GROUP_BB(1, "B_s7"),
    EXPERIMENT_GROUP_CC(2, "C_s7"),
    /**
     * This constant shares value 2 with the group above, so only its description or the constant
     * itself tells the two apart.
     */
    EXPERIMENT_GROUP_INTERNATIONAL(2, "CC");

    private final int value;
    private final String des;

    ExperimentGroup(int value, String des) {
        this.value = value;
        this.des = des;
    }

    public final String getDes() {
        return this.des;
    }

    public final int getValue() {
        return this.value;
    }
}

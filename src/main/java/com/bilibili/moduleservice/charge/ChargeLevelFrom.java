/*
 * Enum of charge-level origins; each constant pairs an int level with a screen string, both fixed
 * when the constant is built.
 */
package com.bilibili.moduleservice.charge;

import org.jetbrains.annotations.NotNull;

public enum ChargeLevelFrom {
    COMMENT_LEVEL(1, "reply");

    private final int elecLevel;
    private final String elecScreen;

    ChargeLevelFrom(int elecLevel, String elecScreen) {
        this.elecLevel = elecLevel;
        this.elecScreen = elecScreen;
    }

    public final int getElecLevel() {
        return elecLevel;
    }

    /**
     * NotNull holds because every constant passes a string literal for the screen.
     */
    @NotNull
    public final String getElecScreen() {
        return elecScreen;
    }
}

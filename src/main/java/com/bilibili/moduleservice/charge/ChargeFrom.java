/*
 * Enum of charge origins; each constant carries a fixed string, read back through getValue.
 */
package com.bilibili.moduleservice.charge;

public enum ChargeFrom {
    COMMENT("community_comment");
    private final String value;
    ChargeFrom(String value) {
        this.value = value;
    }
    public final String getValue() {
        return value;
    }
}

/*
 * The deployment environments, each paired with a host domain string that getDomain returns.
 */
package com.bilibili.pangu.base.foundation;

public enum PanguEnv {
    UAT("uat.service.example"),
    PRE("pre.service.example"),
    PROD("service.example");

    private final String domain;

    public final String getDomain() {
        return this.domain;
    }

    PanguEnv(String domain) {
        this.domain = domain;
    }
}

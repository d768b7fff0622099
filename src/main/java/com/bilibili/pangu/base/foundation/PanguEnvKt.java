/*
 * Domain constants for each environment, plus a lookup of the domain for whichever environment the
 * environment manager currently selects.
 */
package com.bilibili.pangu.base.foundation;

public final class PanguEnvKt {
    public static final String DOMAIN_PROD = "service.example";
    public static final String DOMAIN_PRE = "pre.service.example";
    public static final String DOMAIN_UAT = "uat.service.example";

    public static final String getDomain() {
        return PanguEnvManager.INSTANCE.getCurrent().getDomain();
    }
}

/*
 * Declares a single public string constant for use as a shared key.
 */
package com.bilibili.moduleservice.list;

public final class IPegasusRefreshConfigKt {
    public static final String PEGASUS_SHOULD_REFRESH = "pegasus_should_refresh";
}

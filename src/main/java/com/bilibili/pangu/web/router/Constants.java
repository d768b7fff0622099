/*
 * Bundle key names with the same values that PanguWebLauncher uses to store a route's pure URL and
 * props in the launch extras.
 */
package com.bilibili.pangu.web.router;

public final class Constants {
    public static final String BLROUTER_PROPS = "blrouter.props";
    public static final String BLROUTER_PUREURL = "blrouter.pureurl";
    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }
}

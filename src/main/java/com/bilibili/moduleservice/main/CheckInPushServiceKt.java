/*
 * Holds the string key for the check-in push service.
 */
package com.bilibili.moduleservice.main;

public final class CheckInPushServiceKt {
    public static final String CHECK_IN_PUSH_SERVICE = "CheckInPushService";
}

/*
 * Defines one public string constant, FAN_MEDAL, holding a router service name.
 */
package com.bilibili.addedon;

public final class FanMedalRouterServiceKt {
    public static final String FAN_MEDAL = "FanMedalRouterService";
}

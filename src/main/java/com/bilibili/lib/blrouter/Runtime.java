/*
 * As an Ordinaler, NATIVE has ordinal 0 and WEB has 3, by declaration order.
 */
package com.bilibili.lib.blrouter;

/**
 * The runtime a route is served by; a request names the runtimes it accepts, in order.
 */
public enum Runtime implements Ordinaler {
    NATIVE, FLUTTER, MINI, WEB
}

/*
 * Holds one string constant naming the splash search service.
 */
package com.bilibili.search;

public final class SplashSearchServiceKt {
    public static final String SPLASH_SEARCH_SERVICE = "SPLASH_SEARCH_SERVICE";
}

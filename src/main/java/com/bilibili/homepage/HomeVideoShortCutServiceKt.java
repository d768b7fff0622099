/*
 * Page name constants for the podcast and story pages, as referenced from the current-tab query.
 */
package com.bilibili.homepage;

public final class HomeVideoShortCutServiceKt {
    public static final String PAGE_PODCAST = "PAGER_PODCAST";
    public static final String PAGE_STORY = "PAGER_STORY";
}

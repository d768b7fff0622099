/*
 * Contract that reports the currently selected tab as a string; page name constants are defined
 * alongside it.
 */
package com.bilibili.homepage;

public interface HomeVideoShortCutService {
    /**
     * @see HomeVideoShortCutServiceKt
     */
    public abstract String getCurrentTab();
}

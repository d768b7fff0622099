/*
 * Refresh config: whether going back returns to the home page, and a back-refresh flag that can be
 * read and set.
 */
package com.bilibili.moduleservice.list;

@SuppressWarnings("unused")
public interface IPegasusRefreshConfig {

    boolean isBackToHomepage();

    boolean isBackRefresh();

    void setBackRefresh(boolean b);
}

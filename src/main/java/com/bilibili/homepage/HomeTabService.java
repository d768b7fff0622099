/*
 * Home tab service contract: it serves the cached and currently showing tab lists and maps a tab
 * URI to its position or view. It also keeps register/unregister pairs for fragment listeners and
 * tab-selection listeners.
 */
package com.bilibili.homepage;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface HomeTabService {
    boolean isHotUpdateEnable();

    void registerHomeFragmentListener(HomeFragmentListener listener);

    int getTMRefreshTimes();

    List<HomeTabInfo> getCachedHomeTabs();

    List<HomeTabInfo> getShowingHomeTabs();

    LifecycleCoroutineScope getHomeLifeCycleScope();

    /**
     * This is a Kotlin suspend function seen from Java: the caller passes a Continuation, and the
     * returned Object is either the tab list or the coroutine suspension marker.
     */
    Object updateTabsFromRemote(Continuation<? super List<HomeTabInfo>> continuation) throws IllegalStateException;

    int getTabPosById(String tabURI);

    View getTabViewById(String tabURI);

    void registerHomeTabSelectedListener(HomeTabSelectedListener listener);

    void unregisterHomeTabSelectedListener(HomeTabSelectedListener listener);

    boolean currentIsMainTab();

    void unregisterHomeFragmentListener(HomeFragmentListener listener);

    void tryUpdateHomeTab();
}

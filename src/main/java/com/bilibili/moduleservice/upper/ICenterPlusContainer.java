/*
 * Container contract that switches tabs by index with a Bundle, shows, hides and measures the tab
 * bar, reports the current tab, and exposes a shared camera map.
 */
package com.bilibili.moduleservice.upper;

import android.os.Bundle;

import java.util.HashMap;

public interface ICenterPlusContainer {
    void clearOtherTabCache();

    HashMap<String, Object> getCameraHolder();

    int getTabBarHeight();

    boolean isCurrentShow(ICenterPlusTab iCenterPlusTab);

    void setTabBarVisible(boolean visible, boolean animate);

    void switchTab(int index, Bundle bundle);
}

/*
 * Callback contract fired when a home tab is selected, carrying a shadow-select flag, the tab
 * index, URI, view and an extras bundle.
 */
package com.bilibili.homepage;

import android.os.Bundle;
import android.view.View;

public interface HomeTabSelectedListener {
    void onTabSelected(boolean isShadowSelect, int index, String uri, View view, Bundle bundle);
}

/*
 * Service contract that builds a dynamic menu item from an id, position, tab id, title, icon and
 * URI, and returns it untyped as Object.
 */
package com.bilibili.homepage;

import android.content.Context;

public interface HomeMenuService {
    Object getDynamicMenuItemServer(Context context, int itemId, int position, String tabId, String title, String icon, String uri);
}

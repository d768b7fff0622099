/*
 * Shared string keys for the bottom tab icons, each in a plain and a selected state, plus two
 * theme ids and the preference key for the current theme.
 */
package com.bilibili.lib.ui.garb;

public final class GarbKt {
    public static final String MALL_ICON = "tail_icon_shop";
    public static final String MALL_SELECTED_ICON = "tail_icon_selected_shop";
    public static final String CHANNEL_ICON = "tail_icon_channel";
    public static final String CHANNEL_SELECTED_ICON = "tail_icon_selected_channel";
    public static final String MAIN_ICON = "tail_icon_main";
    public static final String MAIN_SELECTED_ICON = "tail_icon_selected_main";
    public static final String DYNAMIC_ICON = "tail_icon_dynamic";
    public static final String DYNAMIC_SELECTED_ICON = "tail_icon_selected_dynamic";
    /**
     * The two theme ids are distinct values, so a stored id can tell the night and default themes
     * apart.
     */
    public static final int NIGHT_THEME_ID = 0x01;
    public static final int DEFAULT_THEME_ID = 0x02;
    public static final String THEME_PREF_KEY = "theme_entries_current_key";
    /**
     * The mine icon keys follow the same tail_icon naming as the other tabs.
     */
    public static final String MINE_ICON = "tail_icon_myself";
    public static final String MINE_SELECTED_ICON = "tail_icon_selected_myself";
}

/*
 * Holds a fixed set of string tags as public constants so other code can share one spelling of
 * each; the class has no behavior of its own. Values mix snake case and camel case, such as
 * "live_home" and "DynamicView", so any comparison against them is case-sensitive and must match
 * exactly.
 */
package com.bilibili.boot;

public final class BootsTag {

    public static final String RESERVE_DOWNLOAD = "reserve_download";
    public static final String MAIN = "main";
    public static final String PEGASUS = "pegasus";
    public static final String FOLLOWING = "following";
    public static final String AD = "ad";
    public static final String LIVE = "live";
    public static final String LIVE_HOME = "live_home";
    public static final String BANGUMI = "bangumi";
    public static final String CHEESE = "cheese";
    public static final String COLUMN = "column";
    public static final String DYNAMIC_VIEW = "DynamicView";
    public static final String DYNAMIC_VIEW_2 = "DynamicView2";
    public static final String MALL = "mall";
    public static final String MUSIC_PODCAST = "music_podcast";
    public static final String IM = "im";
    public static final String PLAYER_V2 = "playerV2";
    public static final String SO_LOADER = "SoLoader";
    public static final String BILI_MIUI_REPLAY = "bili_miui_relay";
    public static final String BILOW_EX = "bilowEx";
    public static final String SMALL_APP = "smallApp";
    public static final String STREAMING = "streaming";
    public static final String GAME_CENTER = "game_center";

    /**
     * The private constructor makes this the only instance that can exist.
     */
    public static final BootsTag INSTANCE = new BootsTag();

    private BootsTag() {
    }
}

/*
 * Pairs each tab route string with a fixed integer tab index, the kind of index
 * ICenterPlusContainer.switchTab takes.
 */
package com.bilibili.moduleservice.upper;

public final class CenterPlusConstants {
    /**
     * Container route, kept apart from the per-tab fragment routes below, which have no index of
     * their own.
     */
    public static final String ROUTE_CONTAINER = "bilibili://uper/center_plus";
    public static final String ROUTE_TAB_AI_COLLECTION = "bilibili://uper/ai_collection/fragment";
    public static final String ROUTE_TAB_ALBUM = "bilibili://uper/album/fragment";
    public static final String ROUTE_TAB_CAPTURE = "bilibili://uper/capture/fragment";
    public static final String ROUTE_TAB_FOLLOWING = "bilibili://following/story_publish";
    public static final String ROUTE_TAB_LIVE = "bilibili://live/stream/roomfragment";
    public static final String ROUTE_TAB_VIDEO_TEMPLATE_LIST = "bilibili://uper/video_template_list/fragment";
    /**
     * Indices run 0 to 5 with no gaps or duplicates: live 0, capture 1, album 2, video template
     * list 3, following 4, AI collection 5; a new tab would take the next free value, 6, without
     * reusing an existing one.
     */
    public static final int TAB_INDEX_AI_COLLECTION = 5;
    public static final int TAB_INDEX_ALBUM = 2;
    public static final int TAB_INDEX_CAPTURE = 1;
    public static final int TAB_INDEX_FOLLOWING = 4;
    public static final int TAB_INDEX_LIVE = 0;
    public static final int TAB_INDEX_VIDEO_TEMPLATE_LIST = 3;
    /**
     * Every member is static, so this sole instance carries no state of its own.
     */
    public static final CenterPlusConstants INSTANCE = new CenterPlusConstants();

    private CenterPlusConstants() {
    }
}

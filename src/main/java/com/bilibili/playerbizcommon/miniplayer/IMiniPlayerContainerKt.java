/*
 * Declares page keys as public static final String constants: one main-page key and eighteen keys
 * whose names carry a BLACK_LIST prefix. Every value is a distinct lowercase snake_case string
 * ending in "_page". Because each is initialized from a literal, Java inlines the value into
 * compiled callers, so a changed value only reaches code that is recompiled.
 */
package com.bilibili.playerbizcommon.miniplayer;

public final class IMiniPlayerContainerKt {

    /**
     * The only key here whose name lacks the BLACK_LIST prefix.
     */
    public static final String MINI_PLAYER_MAIN_PAGE = "main_page";

    public static final String MINI_PLAYER_BLACK_LIST_LOGIN_PAGE = "login_page";
    /**
     * The name repeats PAGE, while the value carries a single "_page" suffix.
     */
    public static final String MINI_PLAYER_BLACK_LIST_VIDEO_DOWNLOAD_LIST_PAGE_PAGE = "video_download_list_page";
    public static final String MINI_PLAYER_BLACK_LIST_PLAY_SET_CREATE_PAGE = "play_set_create_page";
    public static final String MINI_PLAYER_BLACK_LIST_VIP_PAGE = "vip_page";
    public static final String MINI_PLAYER_BLACK_LIST_LIVE_ROOM_PAGE = "live_room_page";
    public static final String MINI_PLAYER_BLACK_LIST_LIVE_BLINK_PAGE = "live_blink_page";
    public static final String MINI_PLAYER_BLACK_LIST_OGV_DETAIL_PAGE = "ogv_detail_page";
    public static final String MINI_PLAYER_BLACK_LIST_OGV_REVIEW_PAGE = "ogv_review_page";
    public static final String MINI_PLAYER_BLACK_LIST_OGV_FEEDBACK_PAGE = "ogv_feedback_page";
    public static final String MINI_PLAYER_BLACK_LIST_CHEESE_DETAIL_PAGE = "cheese_detail_page";
    public static final String MINI_PLAYER_BLACK_LIST_GAME_DETAIL_PAGE = "game_detail_page";
    public static final String MINI_PLAYER_BLACK_LIST_TOGETHER_PAGE = "together_page";
    public static final String MINI_PLAYER_BLACK_LIST_UGC_DETAIL_PAGE = "ugc_detail_page";
    public static final String MINI_PLAYER_BLACK_LIST_MULTI_TYPE_DETAIL = "multi_type_detail_page";
    public static final String MINI_PLAYER_BLACK_LIST_UNITED_DETAIL_PAGE = "united_detail_page";
    public static final String MINI_PLAYER_BLACK_LIST_MUSIC_PODCAST = "music_podcast_page";
    public static final String MINI_PLAYER_BLACK_LIST_STORY_PAGE = "story_page";
    public static final String MINI_PLAYER_BLACK_LIST_CAPTURE_PAGE = "capture_page";
}

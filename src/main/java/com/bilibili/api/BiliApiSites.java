/*
 * Central table of string constants for the hosts and base URLs the client talks to, plus a few
 * full page URLs and one helper that builds a cashier gateway path. Bare host names without a
 * scheme sit next to scheme-qualified base URLs for the same service. All constants here are
 * compile-time constants, including the concatenated ones, so Java inlines them into calling
 * classes and changing a value needs those classes recompiled.
 */
package com.bilibili.api;

public final class BiliApiSites {

    //application domain
    public static final String HTTP_PLUGIN_DOMAIN = "http://app.bilibili.com";

    //cdn domain
    public static final String HTTP_MISAKA_SW_MINCDN_COM = "http://misaka-sw.mincdn.com";

    //biligame
    public static final String HOST_API_GAME_BILIG_COM = "apigame.bilibili.com";
    /**
     * The biligame domain, separate from apigame.bilibili.com, which the next constant gives in
     * URL form for HOST_API_GAME_BILIG_COM.
     */
    public static final String HTTP_API_BILIGAME_COM = "http://api.biligame.com";
    public static final String HTTP_GAME_BILIBILI_COM = "http://apigame.bilibili.com";
    public static final String HTTP_VIPGIFT_BILIGAME_COM = "http://vipgift.biligame.com";

    //www.bilibili.com
    public static final String HOST_BILIBILI_COM = "bilibili.com";
    /**
     * http and https forms of the same www host; pick by the scheme the endpoint needs, since
     * neither is derived from the other or from HOST_BILIBILI_COM.
     */
    public static final String HTTP_WWW_BILIBILI_COM = "http://www.bilibili.com";
    public static final String HTTPS_WWW_BILIBILI_COM = "https://www.bilibili.com";

    //passport
    public static final String HTTPS_PASSPORT_BILIBILI_COM = "https://passport.bilibili.com";

    //api entry
    public static final String HOST_API_BILIBILI_COM = "api.bilibili.com";
    /**
     * Scheme-qualified forms of HOST_API_BILIBILI_COM; each is a literal string, so changing the
     * host constant does not update these.
     */
    public static final String HTTP_API_BILIBILI_COM = "http://api.bilibili.com";
    public static final String HTTPS_API_BILIBILI_COM = "https://api.bilibili.com";

    public static final String HOST_SECURE_BILIBILI_COM = "secure.bilibili.com";
    public static final String HTTPS_SECURE_BILIBILI_COM = "https://secure.bilibili.com";

    //comment domain
    public static final String HOST_COMMENT_BILIBILI_COM = "comment.bilibili.com";
    public static final String HTTP_COMMENT_BILIBILI_COM = "http://comment.bilibili.com";

    //im9
    public static final String HOST_IMG_IM9_COM = "img.im9.com";
    public static final String HOST_WWW_IM9_COM = "www.im9.com";
    public static final String HTTP_WWW_IM9_COM = "http://www.im9.com";

    //live entry
    public static final String HOST_API_LIVE_BILIBILI_COM = "api.live.bilibili.com";
    public static final String HOST_LIVE_BILIBILI_COM = "live.bilibili.com";
    public static final String HTTPS_LIVE_BILIBILI_COM = "https://live.bilibili.com";
    /**
     * Holds an https URL whatever the HTTP_ prefix suggests, and so does HTTP_LIVE_BILIBILI_COM
     * below, which has the same value as HTTPS_LIVE_BILIBILI_COM.
     */
    public static final String HTTP_API_LIVE_BILIBILI_COM = "https://api.live.bilibili.com";
    public static final String HTTP_LIVE_BILIBILI_COM = "https://live.bilibili.com";
    public static final String HOST_LIVE_TRACE_BILIBILI_COM = "live-trace.bilibili.com";
    public static final String HTTP_LIVE_TRACE_BILIBILI_COM = "http://live-trace.bilibili.com";

    //bangumi
    public static final String HOST_BANGUMI_BILIBILI_COM = "bangumi.bilibili.com";
    public static final String HTTPS_BANGUMI_BILIBILI_COM = "https://bangumi.bilibili.com";

    //app ----------------------------------------------------------------------------------------
    public static final String HOST_APP_BILIBILI_COM = "app.bilibili.com";
    /**
     * Same value as HTTP_PLUGIN_DOMAIN; the two are separate literals and must be kept in step by
     * hand if either changes.
     */
    public static final String HTTP_APP_BILIBILI_COM = "http://app.bilibili.com";
    public static final String HTTPS_APP_BILIBILI_COM = "https://app.bilibili.com";

    //vip
    public static final String HOST_VIP_BILIBILI_COM = "vip.bilibili.com";
    public static final String HTTP_VIP_BILIBILI_COM = "http://vip.bilibili.com";

    //pay
    public static final String HOST_PAY_BILIBILI_COM = "pay.bilibili.com";
    public static final String HTTPS_PAY_BILIBILI_COM = "https://pay.bilibili.com";

    //club
    public static final String HOST_CLUB_BILIBILI_COM = "club.bilibili.com";
    public static final String HTTPS_CLUB_BILIBILI_COM = "https://club.bilibili.com";
    public static final String HTTP_CLUB_BILIBILI_COM = "http://club.bilibili.com";

    //member
    public static final String HTTPS_MEMBER_BILIBILI_COM = "https://member.bilibili.com";
    public static final String HTTP_MEMBER_BILIBILI_COM = "http://member.bilibili.com";
    public static final String HOST_MEMBER_BILIBILI_COM = "member.bilibili.com";

    /**
     * Holds space.bilibili.com; the URL forms below repeat the host as literals.
     */
    public static final String HOST_SPACE_BILIG_COM = "space.bilibili.com";
    public static final String HTTPS_SPACE_BILIBILI_COM = "https://space.bilibili.com";
    public static final String HTTP_SPACE_BILIBILI_COM = "http://space.bilibili.com";

    // message
    public static final String HOST_MSG_BILIBILI_COM = "message.bilibili.com";
    public static final String HTTP_MSG_BILIBILI_COM = "http://message.bilibili.com";

    public static final String HTTP_ELEC_BILIBILI_COM = "http://elec.bilibili.com";
    public static final String HOST_ELEC_BILIBILI_COM = "elec.bilibili.com";

    /**
     * Only a bare host is defined for chat and livecmt; a caller needing a URL must add the scheme
     * itself.
     */
    public static final String HOST_CHAT_BILIBILI_COM = "chat.bilibili.com";

    public static final String HOST_LIVECMT_BILIBILI_COM = "livecmt.bilibili.com";

    //account
    public static final String HOST_ACCOUNT_BILIBILI_COM = "account.bilibili.com";
    public static final String HTTPS_ACCOUNT_BILIBILI_COM = "https://account.bilibili.com";

    //server
    public static final String URL_ACCOUNT_USER_AGREEMENT = HTTP_WWW_BILIBILI_COM + "/blackboard/account-useragreement.html";
    public static final String URL_ACCOUNT_SECURITY = HTTPS_PASSPORT_BILIBILI_COM + "/mobile/index.html";
    /**
     * A literal http URL, not built from HTTP_LIVE_BILIBILI_COM, which uses https.
     */
    public static final String URL_CERTIFICATION = "http://live.bilibili.com/h5/guide";

    /**
     * Test pay page on a domain separate from the production pay host used by URL_BP_PAY.
     */
    public final static String URL_BP_PAY_TEST = "http://fkac-pay.bilibili.cn/mobile/bp_pay.html";
    /**
     * Production pay page; the query string already carries menu=0, so further parameters must be
     * appended with an ampersand, not a question mark.
     */
    public final static String URL_BP_PAY = "https://pay.bilibili.com/mobile/bp_pay.html?menu=0";

    /**
     * Returns a path with no scheme or host, so the caller must resolve it against a base URL. For
     * token abc the result is /recharge/transit/gateWay/abc; the token is not encoded, and by Java
     * string concatenation a null token yields a path ending in null.
     */
    public static String gateWayUrlOfCashiers(String cashierToken) {
        return "/recharge/transit/gateWay/" + cashierToken;
    }

    //intal
    public static final String URL_INTAL_ACCOUNT_SECURITY = "bilibili://setting/intal/account_security_center";
}

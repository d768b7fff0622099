/*
 * Holds a public intent action string and three private browser root id strings for the player
 * service package.
 */
package cn.solrirex.lib.framework.player.service;

public final class BasePlayerServiceKt {

    public static final String PLAYER_SERVICE_INTENT_ACTION_AIDL = "com.solrirex.intent.action.AIDL";

    private static final String BROWSER_ROOT_ID_MISS_EVAN = "/";
    private static final String BROWSER_ROOT_ID_RECENT = "recent";
    private static final String BROWSER_ROOT_ID_OTHER = "other";
}

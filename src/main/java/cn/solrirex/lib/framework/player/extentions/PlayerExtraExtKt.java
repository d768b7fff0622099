/*
 * Reads fixed string keys from a player extras Bundle. The first three dereference the bundle
 * directly, while the rest return a default for a null bundle.
 */
package cn.solrirex.lib.framework.player.extentions;

import android.os.Bundle;

public final class PlayerExtraExtKt {
    public static final String getMediaTitle( Bundle bundle) {
        return bundle.getString("title");
    }

    public static final String getMediaCover( Bundle bundle) {
        return bundle.getString("cover");
    }

    /**
     * 0 when the key is absent.
     */
    public static final long getMediaPosition( Bundle bundle) {
        return bundle.getLong("position");
    }

    /**
     * null both for a null bundle and for a bundle without play_uuid.
     */
    public static final String getPlayUuid(Bundle bundle) {
        return bundle != null ? bundle.getString("play_uuid") : null;
    }

    public static final boolean isReconnect(Bundle bundle) {
        return bundle != null ? bundle.getBoolean("is_reconnect") : false;
    }

    public static final boolean isRetry(Bundle bundle) {
        return bundle != null ? bundle.getBoolean("is_retry") : false;
    }

    public static final boolean isSwitchUrl(Bundle bundle) {
        return bundle != null ? bundle.getBoolean("is_switch_url") : false;
    }

    /**
     * A null bundle gives 1, but a bundle lacking play_type gives 0, since Bundle.getInt defaults
     * to 0.
     */
    public static final int getPlayType(Bundle bundle) {
        return bundle != null ? bundle.getInt("play_type") : 1;
    }

    public static final boolean getKeepPlayingState(Bundle bundle) {
        return bundle != null ? bundle.getBoolean("keep_playing_state") : false;
    }

}

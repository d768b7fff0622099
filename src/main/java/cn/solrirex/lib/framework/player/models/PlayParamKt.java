/*
 * Helpers for PlayParam: bundle key names, a test for play types 2 and 3, and copies from a
 * PlayItem, from another PlayParam, or into a new ServicePlayParam. Apart from the new
 * ServicePlayParam, these methods change the objects they are given rather than returning copies.
 */
package cn.solrirex.lib.framework.player.models;

import kotlin.text.StringsKt;

public final class PlayParamKt {

    /**
     * Keys read by PlayMediaItemKt.setFromBundle; the title and cover values are repeated there as
     * literals.
     */
    public static final String PLAYER_EXTRA_KEY_PLAY_TYPE = "play_type";
    public static final String PLAYER_EXTRA_KEY_MEDIA_TITLE = "title";
    public static final String PLAYER_EXTRA_KEY_MEDIA_COVER = "cover";
    public static final String PLAYER_EXTRA_KEY_IS_SWITCH_URL = "is_switch_url";
    public static final String PLAYER_EXTRA_KEY_IS_RETRY = "is_retry";
    public static final String PLAYER_EXTRA_KEY_IS_RECONNECT = "is_reconnect";
    public static final String PLAYER_EXTRA_KEY_KEEP_PLAYING_STATE = "keep_playing_state";
    public static final String PLAYER_EXTRA_KEY_PLAY_UUID = "play_uuid";
    public static final String PLAYER_EXTRA_KEY_MEDIA_POSITION = "position";

    /**
     * True only for a non-null param whose play type is 2 or 3; a null param yields false.
     */
    public static final boolean isSwitchQuality(PlayParam param) {
        if (param != null) {
            if (param.getPlayType() == 2 || param.getPlayType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test for ServicePlayParam; keep both overloads in step if the accepted types change.
     */
    public static final boolean isSwitchQuality(ServicePlayParam param) {
        if (param != null) {
            if (param.getPlayType() == 2 || param.getPlayType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutates and returns the given param itself; a null playItem returns it untouched.
     */
    public static final PlayParam applyPlayItem(PlayParam param, PlayItem playItem) {
        if (playItem == null) {
            return param;
        }
        // Skipped only when both title and cover are null or blank. If either has text, both are
        // copied, so title "A" with a null cover overwrites the param's cover with null.
        if ((playItem.getTitle() == null || StringsKt.isBlank(playItem.getTitle())) && (playItem.getCover() == null || StringsKt.isBlank(playItem.getCover()))) {
            return param;
        }
        param.setTitle(playItem.getTitle());
        param.setCover(playItem.getCover());
        return param;
    }

    /**
     * Overwrites every listed field of target with the source's value, including
     * pauseOnCompletion.
     */
    public static final void from(PlayParam target, PlayParam param) {
        target.setPlayType(param.getPlayType());
        target.setTitle(param.getTitle());
        target.setCover(param.getCover());
        target.setArtist(param.getArtist());
        target.setSwitchUrl(param.isSwitchUrl());
        target.setRetry(param.isRetry());
        target.setReconnect(param.isReconnect());
        target.setKeepPlayingState(param.getKeepPlayingState());
        target.setPauseOnCompletion(param.getPauseOnCompletion());
        target.setPlayUuid(param.getPlayUuid());
        target.setPosition(param.getPosition());
    }

    /**
     * Copies the same fields as from, except pauseOnCompletion, which keeps ServicePlayParam's
     * default.
     */
    public static final ServicePlayParam toServicePlayParam(PlayParam param) {
        ServicePlayParam servicePlayParam = new ServicePlayParam();
        servicePlayParam.setPlayType(param.getPlayType());
        servicePlayParam.setTitle(param.getTitle());
        servicePlayParam.setCover(param.getCover());
        servicePlayParam.setArtist(param.getArtist());
        servicePlayParam.setSwitchUrl(param.isSwitchUrl());
        servicePlayParam.setRetry(param.isRetry());
        servicePlayParam.setReconnect(param.isReconnect());
        servicePlayParam.setKeepPlayingState(param.getKeepPlayingState());
        servicePlayParam.setPlayUuid(param.getPlayUuid());
        servicePlayParam.setPosition(param.getPosition());
        return servicePlayParam;
    }
}

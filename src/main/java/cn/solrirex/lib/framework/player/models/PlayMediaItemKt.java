/*
 * Converts a PlayMediaItem to and from Android media data. One method writes the item's artist,
 * title, media URL, duration and cover into a MediaMetadataCompat.Builder. The other reads
 * playback options from a Bundle into the item's PlayParam, using PlayParamKt key constants except
 * for title and cover.
 */
package cn.solrirex.lib.framework.player.models;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

public final class PlayMediaItemKt {

    /**
     * Mutates and returns the same builder passed in, so a caller can chain build() onto the
     * result.
     */
    public static final MediaMetadataCompat.Builder toMediaMetadata(PlayMediaItem item, MediaMetadataCompat.Builder builder) {
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, item.getPlayParam().getArtist());
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getPlayParam().getTitle());
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, item.getMediaUrl());
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, item.getPlayParam().getCover());
        return builder;
    }

    /**
     * A null bundle leaves the item unchanged; artist is never read from the bundle.
     */
    public static final void setFromBundle(PlayMediaItem item, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Every setter runs unconditionally, so a key missing from the bundle resets its field to
        // the Bundle default: 0, false, null or 0L.
        item.getPlayParam().setPlayType(bundle.getInt(PlayParamKt.PLAYER_EXTRA_KEY_PLAY_TYPE));
        // These literals must stay equal to PLAYER_EXTRA_KEY_MEDIA_TITLE and
        // PLAYER_EXTRA_KEY_MEDIA_COVER; changing a constant will not change what is read here.
        item.getPlayParam().setTitle(bundle.getString("title"));
        item.getPlayParam().setCover(bundle.getString("cover"));
        item.getPlayParam().setSwitchUrl(bundle.getBoolean(PlayParamKt.PLAYER_EXTRA_KEY_IS_SWITCH_URL));
        item.getPlayParam().setRetry(bundle.getBoolean(PlayParamKt.PLAYER_EXTRA_KEY_IS_RETRY));
        item.getPlayParam().setReconnect(bundle.getBoolean(PlayParamKt.PLAYER_EXTRA_KEY_IS_RECONNECT));
        item.getPlayParam().setKeepPlayingState(bundle.getBoolean(PlayParamKt.PLAYER_EXTRA_KEY_KEEP_PLAYING_STATE));
        item.getPlayParam().setPlayUuid(bundle.getString(PlayParamKt.PLAYER_EXTRA_KEY_PLAY_UUID));
        item.getPlayParam().setPosition(bundle.getLong(PlayParamKt.PLAYER_EXTRA_KEY_MEDIA_POSITION));
    }
}

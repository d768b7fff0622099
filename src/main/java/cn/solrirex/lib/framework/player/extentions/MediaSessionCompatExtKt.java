/*
 * Reads the session's own controller for its current playback state; two helpers compare the state
 * code against one constant each, and the third returns the position.
 */
package cn.solrirex.lib.framework.player.extentions;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public final class MediaSessionCompatExtKt {
    public static final boolean isBuffering(MediaSessionCompat mediaSession) {
        return mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING;
    }

    public static final boolean isPlaying(MediaSessionCompat mediaSession) {
        return mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * getPosition() is the position stored with the last state update, not advanced by the time
     * elapsed since.
     */
    public static final long position(MediaSessionCompat mediaSession) {
        return mediaSession.getController().getPlaybackState().getPosition();
    }
}

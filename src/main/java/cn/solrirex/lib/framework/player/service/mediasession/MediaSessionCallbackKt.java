/*
 * Holds only a private log tag for the media-session callback package.
 */
package cn.solrirex.lib.framework.player.service.mediasession;

public final class MediaSessionCallbackKt {

    private static final String TAG = "Player.MediaSessionCallback";
}

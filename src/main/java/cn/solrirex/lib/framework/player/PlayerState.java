/*
 * Read-only getters; nothing here sets or limits the values or fixes their units.
 */
package cn.solrirex.lib.framework.player;

/**
 * What a player core reports of its playback, read through property syntax by the session player.
 */
public interface PlayerState {
    long getPosition();

    long getDuration();

    long getBufferedPosition();

    int getVideoWidth();

    int getVideoHeight();
}

/*
 * Callback contract through which a player core reports stream duration and size, open and
 * completion results, position, video size, seek, buffering and network events, and SEI payloads.
 * Implementers receive each event as a plain method call; the four defaulted callbacks do nothing
 * unless overridden.
 */
package cn.solrirex.lib.common.player.core.bbp;

/**
 * Only onNetRetry and the three quality-switch callbacks have no-op defaults.
 * Every other callback must be implemented.
 */
public interface IBBPlayerEvent {

    void onDuration(long duration);

    void onFileSize(long size);

    void onFileDownloading(long size);

    void onOpenDone(int width, int height);

    void onOpenFailed(int errCode, String url);

    void onCompletion(int errCode);

    void onPosition(int errCode, long posMs);

    void onVideoSizeUpdate(int width, int height, int sarDen);

    void onSeekDone();

    void onSeekFailed();

    void onBufferingStart();

    void onBufferingEnd();

    void onBufferingSpeedUpdate(long speedKbPerSeconds);

    void onSeiData(int type, byte[] bytes);

    void onNetError(int errCode, String errMsg);

    default void onNetRetry() {
    }

    default void onSwitchQualityReady() {
    }

    default void onSwitchQualityRendering() {
    }

    default void onSwitchQualityFailed() {
    }
    
    /**
     * Static no-op counterparts of the four default methods, each taking the listener as its
     * argument; calling one has the same effect as the matching interface default.
     */
    final class DefaultImpls {

        public static void onNetRetry(IBBPlayerEvent iBBPlayerEvent) {
        }

        public static void onSwitchQualityFailed(IBBPlayerEvent iBBPlayerEvent) {
        }

        public static void onSwitchQualityReady(IBBPlayerEvent iBBPlayerEvent) {
        }

        public static void onSwitchQualityRendering(IBBPlayerEvent iBBPlayerEvent) {
        }
    }
}

package cn.solrirex.lib.framework.player;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Events from the player service to the client, keyed by player index.
 */
public interface IMediaListener extends IInterface {
    String DESCRIPTOR = "cn.solrirex.lib.framework.player.IMediaListener";

    void onBufferingEnd(int playerId, boolean isPlaying, long position);
    void onBufferingSpeedUpdate(int playerId, long bufferingSpeed);
    void onBufferingStart(int playerId, long position);
    void onCacheProgress(int playerId, float process);
    void onCompletion(int playerId);
    void onCustomEvent(int playerId, String event, Bundle extras);
    void onDuration(int playerId, long duration);
    void onError(int playerId, int code, String msg);
    void onNotificationActionClick(int playerId, String action);
    void onPlayingStateChanged(int playerId, boolean isPlaying, long position, int reason);
    void onPreOpen(int playerId);
    void onReady(int playerId);
    void onRetry(int playerId, int code, String msg);
    void onSeekDone(int playerId, boolean isPlaying, long position, boolean fromMediaSession);
    void onSeiData(int playerId, byte[] seiData);
    void onSkipToNext(int playerId);
    void onSkipToPrevious(int playerId);
    void onStop(int playerId, int playIndex);
    void onSwitchQualityResult(int playerId, boolean success);
    void onVideoSizeChanged(int playerId, int width, int height);

    abstract class Stub extends Binder implements IMediaListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaListener asInterface(IBinder binder) {
            return binder == null ? null : (IMediaListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

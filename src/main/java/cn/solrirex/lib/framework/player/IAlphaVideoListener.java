package cn.solrirex.lib.framework.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Alpha video events from the player service to the client, keyed by play id.
 */
public interface IAlphaVideoListener extends IInterface {
    String DESCRIPTOR = "cn.solrirex.lib.framework.player.IAlphaVideoListener";

    void onPositionUpdate(int playId, long position);
    void onOpenDone(int playId, int duration);
    void onCompletion(int playId);
    void onStop(int playId);
    void onError(int playId, int code, String msg);
    void onVideoSizeChanged(int playId, int width, int height);
    void onSeiData(int playId, byte[] seiData);
    void onPlayingStateChanged(int playId, boolean isPlaying, int reason);

    abstract class Stub extends Binder implements IAlphaVideoListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlphaVideoListener asInterface(IBinder binder) {
            return binder == null ? null : (IAlphaVideoListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

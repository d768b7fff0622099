/*
 * Declares the player event callbacks; a client implements them by extending Stub, and the service
 * reaches them through a proxy that Binders builds when setMediaListener arrives. Codes follow the
 * sorted method names, not the order written here. For example, onBufferingEnd is
 * FIRST_CALL_TRANSACTION + 0, onSeekDone is FIRST_CALL_TRANSACTION + 13 and onVideoSizeChanged is
 * FIRST_CALL_TRANSACTION + 19. A new or renamed method therefore changes the codes of the methods
 * after it on both sides.
 */
package cn.solrirex.lib.framework.player;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events from the player service to the client, keyed by player index.
 */
public interface IMediaListener extends IInterface {
    /**
     * Matched against the interface token written on each call, and read by reflection to wrap an
     * incoming listener.
     */
    String DESCRIPTOR = "cn.solrirex.lib.framework.player.IMediaListener";

    void onBufferingEnd(int playerId, boolean isPlaying, long position) throws RemoteException;
    void onBufferingSpeedUpdate(int playerId, long bufferingSpeed) throws RemoteException;
    void onBufferingStart(int playerId, long position) throws RemoteException;
    void onCacheProgress(int playerId, float process) throws RemoteException;
    void onCompletion(int playerId) throws RemoteException;
    /**
     * extras goes through writeValue and readValue like every other argument, and is read back
     * with this interface's class loader.
     */
    void onCustomEvent(int playerId, String event, Bundle extras) throws RemoteException;
    void onDuration(int playerId, long duration) throws RemoteException;
    void onError(int playerId, int code, String msg) throws RemoteException;
    void onNotificationActionClick(int playerId, String action) throws RemoteException;
    void onPlayingStateChanged(int playerId, boolean isPlaying, long position, int reason) throws RemoteException;
    void onPreOpen(int playerId) throws RemoteException;
    void onReady(int playerId) throws RemoteException;
    void onRetry(int playerId, int code, String msg) throws RemoteException;
    void onSeekDone(int playerId, boolean isPlaying, long position, boolean fromMediaSession) throws RemoteException;
    void onSeiData(int playerId, byte[] seiData) throws RemoteException;
    void onSkipToNext(int playerId) throws RemoteException;
    void onSkipToPrevious(int playerId) throws RemoteException;
    void onStop(int playerId, int playIndex) throws RemoteException;
    void onSwitchQualityResult(int playerId, boolean success) throws RemoteException;
    void onVideoSizeChanged(int playerId, int width, int height) throws RemoteException;

    abstract class Stub extends Binder implements IMediaListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes that Binders doesn't handle go to Binder's own handler.
            return Binders.onTransact(this, IMediaListener.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}

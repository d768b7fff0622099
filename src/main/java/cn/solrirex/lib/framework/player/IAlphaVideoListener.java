/*
 * Declares the alpha video callbacks, and Stub is their receiving end in the client. The Stub
 * constructor registers the object under DESCRIPTOR, and onTransact passes each call to Binders,
 * which chooses the method by its sorted position. For example, onCompletion is
 * FIRST_CALL_TRANSACTION + 0 and onStop is FIRST_CALL_TRANSACTION + 6.
 */
package cn.solrirex.lib.framework.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Alpha video events from the player service to the client, keyed by play id.
 */
public interface IAlphaVideoListener extends IInterface {
    /**
     * Read by reflection when a listener arrives as an argument, so it must stay a public field
     * under this name.
     */
    String DESCRIPTOR = "cn.solrirex.lib.framework.player.IAlphaVideoListener";

    void onPositionUpdate(int playId, long position) throws RemoteException;
    void onOpenDone(int playId, int duration) throws RemoteException;
    void onCompletion(int playId) throws RemoteException;
    void onStop(int playId) throws RemoteException;
    void onError(int playId, int code, String msg) throws RemoteException;
    void onVideoSizeChanged(int playId, int width, int height) throws RemoteException;
    void onSeiData(int playId, byte[] seiData) throws RemoteException;
    void onPlayingStateChanged(int playId, boolean isPlaying, int reason) throws RemoteException;

    abstract class Stub extends Binder implements IAlphaVideoListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return Binders.onTransact(this, IAlphaVideoListener.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}

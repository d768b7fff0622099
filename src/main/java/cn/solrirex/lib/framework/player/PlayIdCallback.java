/*
 * One-method callback interface: the client extends Stub and passes it to openAlphaVideo, and the
 * service calls it through a proxy that Binders builds from DESCRIPTOR. With a single method,
 * onPlayIdReturn always travels as FIRST_CALL_TRANSACTION.
 */
package cn.solrirex.lib.framework.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Returns the play id that the service gave an opened alpha video.
 */
public interface PlayIdCallback extends IInterface {
    /**
     * Read by reflection on the service side when the callback arrives.
     */
    String DESCRIPTOR = "cn.solrirex.lib.framework.player.PlayIdCallback";

    void onPlayIdReturn(int playId) throws RemoteException;

    abstract class Stub extends Binder implements PlayIdCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return Binders.onTransact(this, PlayIdCallback.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}

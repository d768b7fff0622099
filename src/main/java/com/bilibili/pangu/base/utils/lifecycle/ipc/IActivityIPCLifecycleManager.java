/*
 * Defines a binder interface written out by hand in AIDL style. Stub is the receiving side: it
 * decodes each transaction code and calls the matching abstract method. Proxy is the calling side:
 * it marshals each call into a Parcel and transacts with the remote binder. asInterface picks
 * between a local object and a Proxy. Every call writes the interface token before its arguments,
 * and onTransact checks that token before reading anything else; Default does nothing.
 */
package com.bilibili.pangu.base.utils.lifecycle.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * <p>
 * The lifecycle manager of Activity in a process.
 * Other processes use this interface to register and unregister lifecycle callbacks in that process.
 *
 */
public interface IActivityIPCLifecycleManager extends IInterface {
    /**
     * Serves both as the token checked on each transaction and as the key for finding a local
     * object, so both processes must use the same string.
     */
    String DESCRIPTOR = "com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleManager";

    public static abstract class Stub extends Binder implements IActivityIPCLifecycleManager {

        /**
         * Stub and Proxy share these codes; a process built with a different order would run the
         * wrong method.
         */
        static final int TRANSACTION_getActivityIPCLifecycleCallbacks = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerActivityIPCLifecycleCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterActivityIPCLifecycleCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in the same
            // process return it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IActivityIPCLifecycleManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // In the same process the local object is returned and calls skip parceling; otherwise
            // a Proxy wraps the binder, and a null binder yields null.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IActivityIPCLifecycleManager) {
                return (IActivityIPCLifecycleManager) iInterface;
            } else {
                return new Proxy(iBinder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION do not, so the check is limited to this range.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_getActivityIPCLifecycleCallbacks: {
                    List listResult = this.getActivityIPCLifecycleCallbacks();
                    reply.writeNoException();
                    // Writes the list for Proxy's readArrayList to read; the provider casts each
                    // element back to IBinder.
                    reply.writeList(listResult);
                    return true;
                }
                case TRANSACTION_registerActivityIPCLifecycleCallback: {
                    // A null binder reaches asInterface as null, so the implementation may be
                    // handed a null callback.
                    IBinder iBinderArg_0 = data.readStrongBinder();
                    IActivityIPCLifecycleCallback _arg_0;
                    _arg_0 = IActivityIPCLifecycleCallback.Stub.asInterface(iBinderArg_0);
                    this.registerActivityIPCLifecycleCallback(_arg_0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterActivityIPCLifecycleCallback: {
                    String _arg_0;
                    _arg_0 = data.readString();
                    this.unregisterActivityIPCLifecycleCallback(_arg_0);
                    reply.writeNoException();
                    return true;
                }
                // Answers the descriptor query on the binder without checking the token.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IActivityIPCLifecycleManager {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public List getActivityIPCLifecycleCallbacks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List _result = null;
                try {
                    // The token must come first because onTransact checks it before reading
                    // arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getActivityIPCLifecycleCallbacks, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply; the Stub writes
                    // "no exception", so a normal reply passes.
                    reply.readException();
                    // The Proxy's own class loader is used to unparcel the list elements.
                    _result = reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void registerActivityIPCLifecycleCallback(IActivityIPCLifecycleCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the callback's binder, or null when the callback is null, to be read
                    // back by readStrongBinder in onTransact.
                    data.writeStrongInterface(callback);
                    remote.transact(Stub.TRANSACTION_registerActivityIPCLifecycleCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterActivityIPCLifecycleCallback(String callbackId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The id is sent as a plain string; the receiver decides what it matches.
                    data.writeString(callbackId);
                    remote.transact(Stub.TRANSACTION_unregisterActivityIPCLifecycleCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that does nothing.
     */
    class Default implements IActivityIPCLifecycleManager {
        /**
         * Returns null rather than a binder, so this object has no binder that another process
         * could reach.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public List getActivityIPCLifecycleCallbacks() throws RemoteException {
            return null;
        }

        @Override
        public void registerActivityIPCLifecycleCallback(IActivityIPCLifecycleCallback callback) throws RemoteException {}

        @Override
        public void unregisterActivityIPCLifecycleCallback(String callbackId) throws RemoteException {}
    }

    /**
     * Get callback IBinder list
     * @return IBinder list
     */
    public List getActivityIPCLifecycleCallbacks() throws RemoteException;

    /**
     * Register callback IBinder
     */
    public void registerActivityIPCLifecycleCallback(IActivityIPCLifecycleCallback callback) throws RemoteException;

    /**
     * Unregister callback IBinder by id
     */
    public void unregisterActivityIPCLifecycleCallback(String callbackId) throws RemoteException;
}

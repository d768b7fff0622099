/*
 * Defines a Binder callback that carries a page instance id and an integer state across processes,
 * in the standard AIDL shape. A receiver subclasses Stub and implements onChanged. A sender wraps
 * the received IBinder with Stub.asInterface, which returns the local object when the binder is in
 * the same process and otherwise a Proxy that marshals the call into transaction 1. Proxy and
 * onTransact must write and read the interface token, the string, then the int in the same order.
 */
package com.bilibili.base;

public interface IActivityStateCallback extends android.os.IInterface {
    static final String DESCRIPTOR = "com.bilibili.base.IActivityStateCallback";

    void onChanged(String pageInstanceId, int state) throws android.os.RemoteException;

    static abstract class Stub extends android.os.Binder implements IActivityStateCallback {
        static final int TRANSACTION_onChanged = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IActivityStateCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from the same process yields the Stub itself, so calls go straight to it
            // with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IActivityStateCallback) {
                return (IActivityStateCallback) iin;
            }
            return new IActivityStateCallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Rejects a parcel whose interface token does not match DESCRIPTOR before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // INTERFACE_TRANSACTION lies outside the call range checked above, so it carries
                // no token and simply reports the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onChanged: {
                    String pageInstanceId;
                    pageInstanceId = data.readString();
                    int state;
                    state = data.readInt();
                    this.onChanged(pageInstanceId, state);
                    // Tells the Proxy that the call succeeded; otherwise its readException would
                    // rethrow the reported exception on the caller's side.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }


        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IActivityStateCallback {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onChanged(String pageInstanceId, int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pageInstanceId);
                    _data.writeInt(state);
                    // A flag value of 0 makes this a two-way call, so the caller blocks until the
                    // remote onTransact returns.
                    remote.transact(TRANSACTION_onChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * A no-op implementation with no binder, for places that need a callback where nothing should
     * happen.
     */
    class Default implements IActivityStateCallback {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void onChanged(String pageInstanceId, int state) throws android.os.RemoteException {
        }
    }
}

/*
 * Defines a Binder contract through which one process reports activity lifecycle events to a
 * callback object that may live in another process. Each event carries the activity's
 * ComponentName, and a getKey query returns a string. Stub is the receiving side: onTransact
 * checks the interface token, maps each numeric call code to the matching method, and writes a
 * reply. Proxy is the sending side: it packs the same code and argument into a Parcel, makes a
 * blocking transact on the remote binder, and rethrows any remote exception. asInterface picks
 * between a local object and a Proxy, and Default gives empty bodies. Both sides must agree on the
 * code table and on the null-marker layout kept by _Parcel.
 */
package com.bilibili.pangu.base.utils.lifecycle.ipc;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a caller may hold a Proxy, whose calls cross a
 * process boundary. A local Stub subclass runs the same methods as plain in-process calls.
 */
public interface IActivityIPCLifecycleCallback extends IInterface {
    /**
     * The token that Proxy writes at the head of every request and that Stub checks on receipt.
     * The same literal is repeated inline in Stub and Proxy, so changing it means changing every
     * copy, or enforceInterface will reject calls.
     */
    String DESCRIPTOR = "com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback";

    /**
     * Remotely this is call code 1, and it is the only method whose reply carries a value of its
     * own rather than an echo of the argument. A null key travels as a null string.
     */
    String getKey() throws RemoteException;

    /**
     * Like every lifecycle method here, it takes the activity's ComponentName, which may be null.
     * A null is sent as a 0 marker with no payload, and the receiver gets null.
     */
    void onActivityConfigurationChanged(ComponentName name) throws RemoteException;

    /**
     * Declarations are listed alphabetically, but call codes follow lifecycle order, so this
     * method is code 3, between pre-create (2) and post-create (4).
     */
    void onActivityCreated(ComponentName name) throws RemoteException;

    void onActivityDestroyed(ComponentName name) throws RemoteException;

    void onActivityPaused(ComponentName name) throws RemoteException;

    void onActivityPostCreated(ComponentName name) throws RemoteException;

    void onActivityPostDestroyed(ComponentName name) throws RemoteException;

    void onActivityPostPaused(ComponentName name) throws RemoteException;

    void onActivityPostResumed(ComponentName name) throws RemoteException;

    void onActivityPostSaveInstanceState(ComponentName name) throws RemoteException;

    void onActivityPostStarted(ComponentName name) throws RemoteException;

    void onActivityPostStopped(ComponentName name) throws RemoteException;

    /**
     * The Pre and Post variants bracket each main callback. On the wire they take the codes just
     * before and just after it, for example 2, 3, 4 for create.
     */
    void onActivityPreCreated(ComponentName name) throws RemoteException;

    void onActivityPreDestroyed(ComponentName name) throws RemoteException;

    void onActivityPrePaused(ComponentName name) throws RemoteException;

    void onActivityPreResumed(ComponentName name) throws RemoteException;

    void onActivityPreSaveInstanceState(ComponentName name) throws RemoteException;

    void onActivityPreStarted(ComponentName name) throws RemoteException;

    void onActivityPreStopped(ComponentName name) throws RemoteException;

    void onActivityResumed(ComponentName name) throws RemoteException;

    void onActivitySaveInstanceState(ComponentName name) throws RemoteException;

    void onActivityStarted(ComponentName name) throws RemoteException;

    void onActivityStopped(ComponentName name) throws RemoteException;

    /**
     * Helpers for passing a nullable Parcelable. An int marker goes first, then the object's own
     * fields only when the marker is nonzero. readTypedObject and writeTypedObject must stay
     * mirror images, or every later read in the same parcel shifts.
     */
    public static class _Parcel {
        /**
         * Reads the marker int first. If it is nonzero, the creator consumes the object's fields
         * from the current position. If it is zero, nothing more is read and the result is null,
         * so a request carrying only marker 0 yields a null ComponentName.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                // The cast is unchecked. The caller passes ComponentName.CREATOR, so the object it
                // makes already has the right type.
                return (T) c.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes marker 1 followed by the object's fields, or marker 0 alone for null.
         * parcelableFlags is handed straight to writeToParcel: Proxy passes 0 for requests and
         * Stub passes 1 for replies.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T v, int parcelableFlags) {
            if (v != null) {
                parcel.writeInt(1);
                v.writeToParcel(parcel, parcelableFlags);
                // The early return keeps the 0 marker from being written after a real object,
                // which would add a stray int that the reader never consumes.
                return;
            }
            parcel.writeInt(0);
        }
    }

    /**
     * The receiving end. It is a Binder, and implementers extend it and supply all 23 interface
     * methods (getKey plus 22 lifecycle callbacks). Incoming transactions arrive at onTransact and
     * are dispatched to those methods in the implementing object.
     */
    public static abstract class Stub extends Binder implements IActivityIPCLifecycleCallback {
        /**
         * Call codes run from 1 to 23 with no gaps. getKey is 1, the lifecycle callbacks go from
         * pre-create (2) to post-destroy (22) in lifecycle order, and configuration change comes
         * last at 23. These values must match the literal codes used in onTransact and in each
         * Proxy method.
         */
        static final int TRANSACTION_getKey = 1;
        static final int TRANSACTION_onActivityConfigurationChanged = 23;
        static final int TRANSACTION_onActivityCreated = 3;
        static final int TRANSACTION_onActivityDestroyed = 21;
        static final int TRANSACTION_onActivityPaused = 12;
        static final int TRANSACTION_onActivityPostCreated = 4;
        static final int TRANSACTION_onActivityPostDestroyed = 22;
        static final int TRANSACTION_onActivityPostPaused = 13;
        static final int TRANSACTION_onActivityPostResumed = 10;
        static final int TRANSACTION_onActivityPostSaveInstanceState = 19;
        static final int TRANSACTION_onActivityPostStarted = 7;
        static final int TRANSACTION_onActivityPostStopped = 16;
        static final int TRANSACTION_onActivityPreCreated = 2;
        static final int TRANSACTION_onActivityPreDestroyed = 20;
        static final int TRANSACTION_onActivityPrePaused = 11;
        static final int TRANSACTION_onActivityPreResumed = 8;
        static final int TRANSACTION_onActivityPreSaveInstanceState = 17;
        static final int TRANSACTION_onActivityPreStarted = 5;
        static final int TRANSACTION_onActivityPreStopped = 14;
        static final int TRANSACTION_onActivityResumed = 9;
        static final int TRANSACTION_onActivitySaveInstanceState = 18;
        static final int TRANSACTION_onActivityStarted = 6;
        static final int TRANSACTION_onActivityStopped = 15;

        /**
         * Registers this object as the local implementation for the descriptor. That lets
         * queryLocalInterface on this binder, inside the same process, return the object itself so
         * asInterface can skip the Proxy.
         */
        public Stub() {
            attachInterface(this, "com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
        }

        /**
         * Turns a binder handed over by another component into the interface. Null gives null. A
         * binder whose local interface for this descriptor implements the type is returned
         * directly. Any other binder is wrapped in a new Proxy, so calls go through transact.
         */
        public static IActivityIPCLifecycleCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
            // The instanceof test covers the case where a local interface is registered under the
            // same descriptor but is a different type. Casting it would fail, so it is treated as
            // remote instead.
            if (iin == null || !(iin instanceof IActivityIPCLifecycleCallback)) {
                return new Proxy(obj);
            }
            return (IActivityIPCLifecycleCallback) iin;
        }

        /**
         * Stub is itself the Binder, so it returns this. Proxy returns the remote binder it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call. It validates the token, answers the descriptor query, then
         * maps the code to a method. For every lifecycle code it reads the ComponentName, calls
         * the method, writes the no-exception header, and echoes the name back. It returns true
         * for each handled code.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1 to 16777215 is the span Binder reserves for user call codes
            // (FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION). Only those requests are required
            // to start with this interface's token. enforceInterface throws when the token does
            // not match, so no method runs for a request aimed at another interface.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
            }
            // 1598968902 is Binder's INTERFACE_TRANSACTION code. It lies outside the checked
            // range, so it is answered without a token check, by writing back the descriptor
            // string.
            if (code == 1598968902) {
                reply.writeString("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                return true;
            }
            switch (code) {
                case 1:
                    // The key is written after the no-exception header, because Proxy.getKey reads
                    // the header before the string.
                    String _result = getKey();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 2:
                    // Reads an optional ComponentName from the request. A 0 marker gives null,
                    // which is passed on unchanged to the implementation.
                    ComponentName preCreatedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPreCreated(preCreatedActivity);
                    // The header must come first: Proxy calls readException before anything else,
                    // and that would misread the echoed marker if the order were swapped.
                    reply.writeNoException();
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE. The same name object
                    // passed to the callback is written back, so Proxy finds marker and fields
                    // right after the header.
                    _Parcel.writeTypedObject(reply, preCreatedActivity, 1);
                    return true;
                case 3:
                    ComponentName createdActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityCreated(createdActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, createdActivity, 1);
                    return true;
                case 4:
                    ComponentName postCreatedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPostCreated(postCreatedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, postCreatedActivity, 1);
                    return true;
                case 5:
                    // Codes 5 to 7 bracket the start step. Each case follows the same read, call,
                    // header, echo sequence as case 2.
                    ComponentName preStartedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPreStarted(preStartedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, preStartedActivity, 1);
                    return true;
                case 6:
                    ComponentName startedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityStarted(startedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, startedActivity, 1);
                    return true;
                case 7:
                    ComponentName postStartedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPostStarted(postStartedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, postStartedActivity, 1);
                    return true;
                case 8:
                    // Codes 8 to 10 bracket the resume step. The name written back is whatever the
                    // callback left in the object it received.
                    ComponentName preResumedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPreResumed(preResumedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, preResumedActivity, 1);
                    return true;
                case 9:
                    ComponentName resumedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityResumed(resumedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, resumedActivity, 1);
                    return true;
                case 10:
                    ComponentName postResumedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPostResumed(postResumedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, postResumedActivity, 1);
                    return true;
                case 11:
                    // Codes 11 to 13 bracket the pause step.
                    ComponentName prePausedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPrePaused(prePausedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, prePausedActivity, 1);
                    return true;
                case 12:
                    ComponentName pausedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPaused(pausedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, pausedActivity, 1);
                    return true;
                case 13:
                    ComponentName postPausedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPostPaused(postPausedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, postPausedActivity, 1);
                    return true;
                case 14:
                    // Codes 14 to 16 bracket the stop step.
                    ComponentName preStoppedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPreStopped(preStoppedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, preStoppedActivity, 1);
                    return true;
                case 15:
                    ComponentName stoppedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityStopped(stoppedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, stoppedActivity, 1);
                    return true;
                case 16:
                    ComponentName postStoppedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPostStopped(postStoppedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, postStoppedActivity, 1);
                    return true;
                case 17:
                    // Codes 17 to 19 bracket the save-instance-state step.
                    ComponentName preSaveStateActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPreSaveInstanceState(preSaveStateActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, preSaveStateActivity, 1);
                    return true;
                case 18:
                    ComponentName saveStateActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivitySaveInstanceState(saveStateActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, saveStateActivity, 1);
                    return true;
                case 19:
                    ComponentName postSaveStateActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPostSaveInstanceState(postSaveStateActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, postSaveStateActivity, 1);
                    return true;
                case 20:
                    // Codes 20 to 22 bracket the destroy step. After code 22, only configuration
                    // change (23) remains.
                    ComponentName preDestroyedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPreDestroyed(preDestroyedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, preDestroyedActivity, 1);
                    return true;
                case 21:
                    ComponentName destroyedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityDestroyed(destroyedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, destroyedActivity, 1);
                    return true;
                case 22:
                    ComponentName postDestroyedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityPostDestroyed(postDestroyedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, postDestroyedActivity, 1);
                    return true;
                case 23:
                    // Configuration change has no pre or post pair. It takes the last code, 23,
                    // even though the interface declares it first.
                    ComponentName configChangedActivity = (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR);
                    onActivityConfigurationChanged(configChangedActivity);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, configChangedActivity, 1);
                    return true;
                default:
                    // Codes outside 1 to 23, apart from the descriptor query, go to
                    // Binder.onTransact, which handles the framework's own codes and reports
                    // anything else as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The sending end, used when the binder belongs to another process. Each method builds a
         * request parcel (token, then optional ComponentName), sends it with the method's code,
         * and reads the reply. It must use the same layout that Stub.onTransact reads.
         */
        private static class Proxy implements IActivityIPCLifecycleCallback {
            /**
             * The binder every call is sent through. It is set once by the constructor and never
             * replaced.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the wrapped remote binder, not the Proxy itself, so passing this interface
             * on hands over the original binder.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Returns the same token each request carries. It is not part of the interface and is
             * reached only through a Proxy reference.
             */
            public String getInterfaceDescriptor() {
                return "com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback";
            }

            /**
             * Sends code 1 with only the token as payload. After the exception check, the reply
             * holds just the key string, which may be null.
             */
            public String getKey() throws RemoteException {
                // Both parcels come from Parcel's pool. The finally block returns them even when
                // transact or readException throws, which keeps the pool from leaking.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    // Flags 0 make this a blocking two-way call, so the reply is filled in before
                    // transact returns.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception recorded by the remote side. Otherwise it moves past
                    // the no-exception header to the payload.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 2 with the activity name, or a 0 marker when it is null, and waits for
             * the echo.
             */
            public void onActivityPreCreated(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    // Flag 0 is used for the outgoing request, unlike the reply-side flag 1 on the
                    // receiving end.
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // The remote side echoes the name. When the marker is nonzero, the fields are
                    // read into a fresh ComponentName and dropped. The caller's argument is not
                    // modified, and a null argument makes the reply marker 0, so nothing is read.
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 3. It follows the same request-and-echo sequence as onActivityPreCreated.
             */
            public void onActivityCreated(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 4, the last of the create triple.
             */
            public void onActivityPostCreated(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 5 opens the start triple, which runs through 7.
             */
            public void onActivityPreStarted(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 6. The reply is read the same way and its value is discarded.
             */
            public void onActivityStarted(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 7, post-start.
             */
            public void onActivityPostStarted(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 8 opens the resume triple.
             */
            public void onActivityPreResumed(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 9. Because the call blocks, this thread waits until the remote callback has
             * finished.
             */
            public void onActivityResumed(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 10, post-resume.
             */
            public void onActivityPostResumed(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 11 opens the pause triple.
             */
            public void onActivityPrePaused(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 12. A RemoteException from transact or readException reaches the caller after
             * both parcels are recycled.
             */
            public void onActivityPaused(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(12, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 13, post-pause.
             */
            public void onActivityPostPaused(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(13, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 14 opens the stop triple.
             */
            public void onActivityPreStopped(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(14, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 15, stop.
             */
            public void onActivityStopped(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(15, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 16, post-stop.
             */
            public void onActivityPostStopped(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(16, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 17 opens the save-instance-state triple.
             */
            public void onActivityPreSaveInstanceState(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(17, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 18, save instance state.
             */
            public void onActivitySaveInstanceState(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(18, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 19, post-save.
             */
            public void onActivityPostSaveInstanceState(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(19, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 20 opens the destroy triple.
             */
            public void onActivityPreDestroyed(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(20, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 21, destroy.
             */
            public void onActivityDestroyed(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(21, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 22, post-destroy, the last lifecycle code in order.
             */
            public void onActivityPostDestroyed(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(22, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 23. It uses the same request layout as the lifecycle calls, though
             * configuration change sits outside the triples.
             */
            public void onActivityConfigurationChanged(ComponentName activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bilibili.pangu.base.utils.lifecycle.ipc.IActivityIPCLifecycleCallback");
                    _Parcel.writeTypedObject(_data, activity, 0);
                    this.remote.transact(23, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        ComponentName.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * A do-nothing implementation. Every lifecycle method ignores its argument and returns, and
     * getKey returns null. It is not a Binder, so it is not attached to any descriptor.
     */
    public static class Default implements IActivityIPCLifecycleCallback {
        /**
         * Returns null because no binder backs this object. Code that passes the result to
         * asInterface gets null back.
         */
        public IBinder asBinder() {
            return null;
        }

        /**
         * A null key here matches what a remote peer sends when its implementation returns null.
         */
        public String getKey() throws RemoteException {
            return null;
        }

        /**
         * Each empty body accepts any ComponentName, including null, and throws nothing, despite
         * the declared RemoteException.
         */
        public void onActivityPreCreated(ComponentName activity) throws RemoteException {
        }

        public void onActivityCreated(ComponentName activity) throws RemoteException {
        }

        public void onActivityPostCreated(ComponentName activity) throws RemoteException {
        }

        public void onActivityPreStarted(ComponentName activity) throws RemoteException {
        }

        public void onActivityStarted(ComponentName activity) throws RemoteException {
        }

        public void onActivityPostStarted(ComponentName activity) throws RemoteException {
        }

        public void onActivityPreResumed(ComponentName activity) throws RemoteException {
        }

        public void onActivityResumed(ComponentName activity) throws RemoteException {
        }

        public void onActivityPostResumed(ComponentName activity) throws RemoteException {
        }

        public void onActivityPrePaused(ComponentName activity) throws RemoteException {
        }

        public void onActivityPaused(ComponentName activity) throws RemoteException {
        }

        public void onActivityPostPaused(ComponentName activity) throws RemoteException {
        }

        public void onActivityPreStopped(ComponentName activity) throws RemoteException {
        }

        public void onActivityStopped(ComponentName activity) throws RemoteException {
        }

        public void onActivityPostStopped(ComponentName activity) throws RemoteException {
        }

        public void onActivityPreSaveInstanceState(ComponentName activity) throws RemoteException {
        }

        public void onActivitySaveInstanceState(ComponentName activity) throws RemoteException {
        }

        public void onActivityPostSaveInstanceState(ComponentName activity) throws RemoteException {
        }

        public void onActivityPreDestroyed(ComponentName activity) throws RemoteException {
        }

        public void onActivityDestroyed(ComponentName activity) throws RemoteException {
        }

        public void onActivityPostDestroyed(ComponentName activity) throws RemoteException {
        }

        /**
         * Ignores the configuration change, as with every other callback in this class.
         */
        public void onActivityConfigurationChanged(ComponentName activity) throws RemoteException {
        }
    }
}

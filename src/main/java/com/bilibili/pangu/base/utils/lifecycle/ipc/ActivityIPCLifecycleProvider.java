/*
 * Acts as a hub across processes, used only through call(): each process registers a manager
 * binder with "register_process", and callback binders sent with "register_callback" are forwarded
 * to every live manager, while "unregister_callback" forwards an id string to each. When a manager
 * joins, it is first given the callbacks held by the earliest live manager in the list, so a
 * process that starts late still receives callbacks registered before it. All three paths
 * synchronize on the shared managers list and drop managers whose binder has died. The query,
 * insert, update, delete and getType methods return empty values.
 */
package com.bilibili.pangu.base.utils.lifecycle.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.CollectionsKt;

public final class ActivityIPCLifecycleProvider extends ContentProvider {

    /**
     * A copy-on-write list lets the loops below call remove while iterating: each iterator walks a
     * snapshot, so removal throws no ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<IActivityIPCLifecycleManager> managers = new CopyOnWriteArrayList();

    private final void registerManager(IActivityIPCLifecycleManager manager) {
        try {
            // The lock makes the prune, copy and add one step, so a callback registered at the
            // same time cannot miss the new manager.
            synchronized (this.managers) {
                // Pruning dead binders first makes index 0, read below, a manager that was alive
                // at this check.
                for (IActivityIPCLifecycleManager existing : this.managers) {
                    if (!existing.asBinder().isBinderAlive()) {
                        this.managers.remove(existing);
                    }
                }
                // Reads the callback list from the first manager only, relying on every manager
                // holding the same set because registerCallbackToManagers sends each callback to
                // all of them; with no managers, first is null and nothing is copied.
                IActivityIPCLifecycleManager first = CollectionsKt.getOrNull(this.managers, 0);
                List callbacks = first != null ? first.getActivityIPCLifecycleCallbacks() : null;
                if (!(callbacks == null || callbacks.isEmpty())) {
                    Iterator iterator = callbacks.iterator();

                    while(iterator.hasNext()) {
                        IBinder binder = (IBinder)iterator.next();
                        manager.registerActivityIPCLifecycleCallback(IActivityIPCLifecycleCallback.Stub.asInterface(binder));
                    }
                }

                // Added only after the copy, so the new manager never reads its own list as the
                // source.
                this.managers.add(manager);
            }
        } catch (Throwable throwable) {
            // Rethrows a RemoteException or any other failure unchanged; the throw keyword only
            // tells the compiler this path ends.
            throw sneakyThrow(throwable);
        }

    }

    private final void registerCallbackToManagers(IActivityIPCLifecycleCallback callback) {
        try {
            synchronized (this.managers) {
                for (Iterator iterator = this.managers.iterator();iterator.hasNext();) {
                    IActivityIPCLifecycleManager manager = (IActivityIPCLifecycleManager)iterator.next();
                    if (manager.asBinder().isBinderAlive()) {
                        manager.registerActivityIPCLifecycleCallback(callback);
                    } else {
                        // Safe inside the loop because the iterator is over a snapshot; the dead
                        // manager is simply skipped by later calls.
                        this.managers.remove(manager);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    /**
     * Matching the id to a callback is left to each manager.
     */
    private final void unregisterCallbackFromManagers(String callbackId) {
        try {
            synchronized (this.managers) {
                for (Iterator iterator = this.managers.iterator();iterator.hasNext();) {
                    IActivityIPCLifecycleManager manager = (IActivityIPCLifecycleManager)iterator.next();
                    if (manager.asBinder().isBinderAlive()) {
                        manager.unregisterActivityIPCLifecycleCallback(callbackId);
                    } else {
                        this.managers.remove(manager);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Dispatches on the string hash first, then equals confirms the name so a hash collision
        // cannot select the wrong branch; an unknown method or missing extras does nothing, and
        // every path returns null.
        switch(method.hashCode()) {
            case -656676255:
                if (method.equals("register_callback") && extras != null) {
                    // For registration the "callback" key holds a binder; for unregistration below
                    // the same key holds a string id.
                    IBinder binder = extras.getBinder("callback");
                    if (binder != null) {
                        this.registerCallbackToManagers(IActivityIPCLifecycleCallback.Stub.asInterface(binder));
                    }
                }
                break;
            case 1315553512:
                if (method.equals("unregister_callback") && extras != null) {
                    String callback = extras.getString("callback");
                    if (callback != null) {
                        this.unregisterCallbackFromManagers(callback);
                    }
                }
                break;
            case 1753063635:
                if (method.equals("register_process") && extras != null) {
                    IBinder manager = extras.getBinder("manager");
                    if (manager != null) {
                        // The binder is wrapped as a manager, which becomes a Proxy unless it
                        // belongs to this process.
                        this.registerManager(IActivityIPCLifecycleManager.Stub.asInterface(manager));
                    }
                }
        }

        return null;
    }

    /**
     * Rethrows any throwable (such as RemoteException) without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as an unchecked type, so checked exceptions pass through
        // without a throws clause; the method never returns, and the RuntimeException return type
        // only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}

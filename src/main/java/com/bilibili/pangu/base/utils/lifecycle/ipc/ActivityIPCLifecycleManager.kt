/*
 * Relays this process's Activity lifecycle events to lifecycle callbacks that live elsewhere,
 * using Binder and a content provider in the app's own package. init must run first. It fills the
 * lateinit context and provider Uri, gives the Inner binder to the provider under
 * "register_process", and hooks an Application.ActivityLifecycleCallbacks that sends each event to
 * every binder in callbacks, passing only the Activity's ComponentName. Binders enter that list
 * only through Inner. A local ActivityIPCLifecycleCallback registered here is wrapped in a Stub
 * that carries a key unique to this process, and the Stub is sent to the provider; the key and
 * callback stay in localCallbacks so that unregistering can send the key back. The object's own
 * monitor guards localCallbacks, and the callbacks list is its own lock.
 */
package com.bilibili.pangu.base.utils.lifecycle.ipc

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import com.bilibili.droid.ProcessUtils
import java.util.concurrent.atomic.AtomicInteger
import tv.danmaku.android.log.BLog

object ActivityIPCLifecycleManager {
    private const val TAG = "ActivityIPCLifecycleManager"

    /**
     * Both lateinit fields are set only by init, so calling any register or unregister method
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    private lateinit var providerUri: Uri

    private val inner = Inner()

    /**
     * Remote callback binders added through Inner; events from this process are dispatched to
     * them, and every access locks on this list.
     */
    private val callbacks = ArrayList<IActivityIPCLifecycleCallback>()
    /**
     * Callbacks registered from this process, each paired with the key its binder wrapper reports;
     * guarded by synchronized(this) in the public register and unregister methods.
     */
    private val localCallbacks = ArrayList<Pair<String, ActivityIPCLifecycleCallback>>()

    /**
     * Starts at 0 and grows once per registration, so each key in this process is used only once,
     * even when the same callback is registered twice.
     */
    private val nextCode = AtomicInteger()

    /**
     * This helper and the two below each put one value into a Bundle and pass it to the provider's
     * call() under a method name; the returned Bundle is ignored.
     */
    private fun registerCallbackBinder(callback: IActivityIPCLifecycleCallback) {
        val arg = Bundle().apply {
            putBinder("callback", callback.asBinder())
        }
        appContext.contentResolver.call(providerUri, "register_callback", null, arg)
    }

    private fun registerProcess() {
        val arg = Bundle().apply {
            putBinder("manager", inner)
        }
        appContext.contentResolver.call(providerUri, "register_process", null, arg)
    }

    /**
     * Under the same "callback" Bundle key, this sends the String key rather than a binder, so the
     * receiver tells the two apart by method name.
     */
    private fun unregisterCallbackKey(key: String) {
        val arg = Bundle().apply {
            putString("callback", key)
        }
        appContext.contentResolver.call(providerUri, "unregister_callback", null, arg)
    }

    /**
     * For a process named app:web, the first two keys are "app:web#0" and then "app:web#1",
     * because getAndIncrement returns the value before it increments.
     */
    private fun createCallbackKey() = "${ProcessUtils.processName()}#${nextCode.getAndIncrement()}"

    // Dispatches to every live remote callback and drops the ones whose binder has died.
    private fun forEachCallback(action: (IActivityIPCLifecycleCallback) -> Unit) {
        synchronized(callbacks) {
            callbacks.iterator().run {
                while (hasNext()) {
                    val callback = next()
                    if (callback.asBinder().isBinderAlive) {
                        // A live binder that throws RemoteException is logged and kept; only
                        // isBinderAlive returning false removes an entry.
                        try {
                            action(callback)
                        } catch (e: RemoteException) {
                            BLog.e(TAG, e.message, e)
                        }
                    } else {
                        remove()
                    }
                }
            }
        }
    }

    /**
     * Wraps a local callback so it can cross processes; each lifecycle method forwards only the
     * ComponentName, and getKey reports the key that unregisterCallbackKey later sends, which lets
     * the receiving side find this wrapper.
     */
    private fun toIBinder(callback: ActivityIPCLifecycleCallback, key: String): IActivityIPCLifecycleCallback = object : IActivityIPCLifecycleCallback.Stub() {
        override fun getKey(): String {
            return key
        }

        override fun onActivityConfigurationChanged(name: ComponentName?) {
            callback.onActivityConfigurationChanged(name)
        }

        override fun onActivityCreated(name: ComponentName?) {
            callback.onActivityCreated(name)
        }

        override fun onActivityDestroyed(name: ComponentName?) {
            callback.onActivityDestroyed(name)
        }

        override fun onActivityPaused(name: ComponentName?) {
            callback.onActivityPaused(name)
        }

        override fun onActivityPostCreated(name: ComponentName?) {
            callback.onActivityPostCreated(name)
        }

        override fun onActivityPostDestroyed(name: ComponentName?) {
            callback.onActivityPostDestroyed(name)
        }

        override fun onActivityPostPaused(name: ComponentName?) {
            callback.onActivityPostPaused(name)
        }

        override fun onActivityPostResumed(name: ComponentName?) {
            callback.onActivityPostResumed(name)
        }

        override fun onActivityPostSaveInstanceState(name: ComponentName?) {
            callback.onActivityPostSaveInstanceState(name)
        }

        override fun onActivityPostStarted(name: ComponentName?) {
            callback.onActivityPostStarted(name)
        }

        override fun onActivityPostStopped(name: ComponentName?) {
            callback.onActivityPostStopped(name)
        }

        override fun onActivityPreCreated(name: ComponentName?) {
            callback.onActivityPreCreated(name)
        }

        override fun onActivityPreDestroyed(name: ComponentName?) {
            callback.onActivityPreDestroyed(name)
        }

        override fun onActivityPrePaused(name: ComponentName?) {
            callback.onActivityPrePaused(name)
        }

        override fun onActivityPreResumed(name: ComponentName?) {
            callback.onActivityPreResumed(name)
        }

        override fun onActivityPreSaveInstanceState(name: ComponentName?) {
            callback.onActivityPreSaveInstanceState(name)
        }

        override fun onActivityPreStarted(name: ComponentName?) {
            callback.onActivityPreStarted(name)
        }

        override fun onActivityPreStopped(name: ComponentName?) {
            callback.onActivityPreStopped(name)
        }

        override fun onActivityResumed(name: ComponentName?) {
            callback.onActivityResumed(name)
        }

        override fun onActivitySaveInstanceState(name: ComponentName?) {
            callback.onActivitySaveInstanceState(name)
        }

        override fun onActivityStarted(name: ComponentName?) {
            callback.onActivityStarted(name)
        }

        override fun onActivityStopped(name: ComponentName?) {
            callback.onActivityStopped(name)
        }
    }

    fun init(application: Application) {
        appContext = application.applicationContext
        providerUri = Uri.parse("content://${application.packageName}.activity_ipc_lifecycle_provider")

        // The process is announced before the lifecycle hook is installed, and events are
        // dispatched only to binders already in callbacks.
        registerProcess()

        // Each handler drops the savedInstanceState and outState Bundles and sends only
        // activity.componentName; dispatch holds the callbacks lock, so Inner's register and
        // unregister wait while an event is being sent.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                forEachCallback {
                    it.onActivityCreated(activity.componentName)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                forEachCallback {
                    it.onActivityDestroyed(activity.componentName)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                forEachCallback {
                    it.onActivityPaused(activity.componentName)
                }
            }

            // The framework calls the Pre and Post methods only on API 29 and later, so on older
            // devices those events never reach remote callbacks.
            override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
                forEachCallback {
                    it.onActivityPostCreated(activity.componentName)
                }
            }

            override fun onActivityPostDestroyed(activity: Activity) {
                forEachCallback {
                    it.onActivityPostDestroyed(activity.componentName)
                }
            }

            override fun onActivityPostPaused(activity: Activity) {
                forEachCallback {
                    it.onActivityPostPaused(activity.componentName)
                }
            }

            override fun onActivityPostResumed(activity: Activity) {
                forEachCallback {
                    it.onActivityPostResumed(activity.componentName)
                }
            }

            override fun onActivityPostSaveInstanceState(activity: Activity, savedInstanceState: Bundle?) {
                forEachCallback {
                    it.onActivityPostSaveInstanceState(activity.componentName)
                }
            }

            override fun onActivityPostStarted(activity: Activity) {
                forEachCallback {
                    it.onActivityPostStarted(activity.componentName)
                }
            }

            override fun onActivityPostStopped(activity: Activity) {
                forEachCallback {
                    it.onActivityPostStopped(activity.componentName)
                }
            }

            override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                forEachCallback {
                    it.onActivityPreCreated(activity.componentName)
                }
            }

            override fun onActivityPreDestroyed(activity: Activity) {
                forEachCallback {
                    it.onActivityPreDestroyed(activity.componentName)
                }
            }

            override fun onActivityPrePaused(activity: Activity) {
                forEachCallback {
                    it.onActivityPrePaused(activity.componentName)
                }
            }

            override fun onActivityPreResumed(activity: Activity) {
                forEachCallback {
                    it.onActivityPreResumed(activity.componentName)
                }
            }

            override fun onActivityPreSaveInstanceState(activity: Activity, savedInstanceState: Bundle?) {
                forEachCallback {
                    it.onActivityPreSaveInstanceState(activity.componentName)
                }
            }

            override fun onActivityPreStarted(activity: Activity) {
                forEachCallback {
                    it.onActivityPreStarted(activity.componentName)
                }
            }

            override fun onActivityPreStopped(activity: Activity) {
                forEachCallback {
                    it.onActivityPreStopped(activity.componentName)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                forEachCallback {
                    it.onActivityResumed(activity.componentName)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                forEachCallback {
                    it.onActivitySaveInstanceState(activity.componentName)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                forEachCallback {
                    it.onActivityStarted(activity.componentName)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                forEachCallback {
                    it.onActivityStopped(activity.componentName)
                }
            }
        })
    }

    /**
     * Key creation, the local record and the provider call all run under the object's monitor, so
     * they cannot interleave with an unregister of the same callback.
     */
    fun registerActivityIPCLifecycleCallback(callback: ActivityIPCLifecycleCallback) {
        synchronized(this) {
            val key = createCallbackKey()
            val ipcCallback = toIBinder(callback, key)
            localCallbacks.add(key to callback)
            // The wrapper binder is not kept here; later removal goes through the key stored in
            // localCallbacks.
            registerCallbackBinder(ipcCallback)
        }
    }

    /**
     * Matches with equals and removes every entry that matches, so a callback registered twice
     * sends two unregister calls, one per key; a callback that was never registered sends nothing.
     */
    fun unregisterActivityIPCLifecycleCallback(callback: ActivityIPCLifecycleCallback) {
        synchronized(this) {
            val callbacks = localCallbacks.iterator()
            while (callbacks.hasNext()) {
                val (key, cb) = callbacks.next()
                if (callback == cb) {
                    callbacks.remove()
                    unregisterCallbackKey(key)
                }
            }
        }
    }

    /**
     * Binder given to the provider in registerProcess; its methods list, add and remove entries of
     * the outer callbacks list.
     */
    private class Inner : IActivityIPCLifecycleManager.Stub() {
        override fun getActivityIPCLifecycleCallbacks(): List<Any?> = synchronized(callbacks) {
            // A copy is returned so the caller gets a snapshot that later changes under the lock
            // do not affect.
            ArrayList(callbacks)
        }

        override fun registerActivityIPCLifecycleCallback(callback: IActivityIPCLifecycleCallback?) {
            synchronized(callbacks) {
                // A null binder is ignored, but duplicates are not filtered: the same binder added
                // twice stays in the list twice and gets each event twice.
                if (callback != null) {
                    callbacks.add(callback)
                }
            }
        }

        override fun unregisterActivityIPCLifecycleCallback(key: String?) {
            synchronized(callbacks) {
                // This local iterator hides the field of the same name; from here on, callbacks
                // means the iterator, while the lock above is on the list.
                val callbacks = callbacks.iterator()
                while (callbacks.hasNext()) {
                    val next = callbacks.next()
                    val match = try {
                        // Reading key is a call on the remote binder, so it can throw
                        // RemoteException.
                        next.key == key
                    } catch (e: RemoteException) {
                        // A callback whose binder has died is dropped here, as forEachCallback does.
                        BLog.e(TAG, e.message, e)
                        callbacks.remove()
                        continue
                    }
                    // The loop keeps going after a match, so every entry that reports the same key
                    // is removed.
                    if (match) {
                        callbacks.remove()
                    }
                }
            }
        }
    }
}

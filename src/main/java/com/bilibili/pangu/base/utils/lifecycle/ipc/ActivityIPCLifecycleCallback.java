/*
 * Declares a lifecycle listener that names each activity by its ComponentName instead of passing
 * the Activity object, so an event can be described to code in another process. The methods fall
 * into three groups: before/after pairs for each lifecycle step, the plain lifecycle events, and a
 * configuration change. DefaultImpls supplies static bodies that do nothing, which an
 * implementation can delegate to for the events it ignores.
 */
package com.bilibili.pangu.base.utils.lifecycle.ipc;

import android.content.ComponentName;

/**
 * <p>
 * A public Activity lifecycle interface for IPC
 *
 */
public interface ActivityIPCLifecycleCallback {

    /**
     * Receivers get only the package and class name, so two live instances of the same activity
     * class report identical arguments and cannot be told apart by this parameter.
     */
    public void onActivityPreCreated(android.content.ComponentName activity) ;

    /**
     * Each Post method is the after-step partner of the Pre method with the same stage name; a
     * receiver that tracks state between the two must match them by ComponentName alone.
     */
    public void onActivityPostCreated(android.content.ComponentName activity) ;

    public void onActivityPreStarted(android.content.ComponentName activity) ;

    public void onActivityPostStarted(android.content.ComponentName activity) ;

    public void onActivityPreResumed(android.content.ComponentName activity) ;

    public void onActivityPostResumed(android.content.ComponentName activity) ;

    public void onActivityPrePaused(android.content.ComponentName activity) ;

    public void onActivityPostPaused(android.content.ComponentName activity) ;

    public void onActivityPreStopped(android.content.ComponentName activity) ;

    public void onActivityPostStopped(android.content.ComponentName activity) ;

    public void onActivityPreSaveInstanceState(android.content.ComponentName activity) ;

    public void onActivityPostSaveInstanceState(android.content.ComponentName activity) ;

    public void onActivityPreDestroyed(android.content.ComponentName activity) ;

    public void onActivityPostDestroyed(android.content.ComponentName activity) ;




    /**
     * The plain events follow; they carry the same single ComponentName argument as the Pre/Post
     * pairs.
     */
    public void onActivityCreated(android.content.ComponentName activity) ;

    public void onActivityStarted(android.content.ComponentName activity) ;

    public void onActivityResumed(android.content.ComponentName activity) ;

    public void onActivityPaused(android.content.ComponentName activity) ;

    public void onActivityStopped(android.content.ComponentName activity) ;

    public void onActivitySaveInstanceState(android.content.ComponentName activity) ;

    public void onActivityDestroyed(android.content.ComponentName activity) ;

    /**
     * Has no Pre/Post partner, unlike the other stages.
     */
    public void onActivityConfigurationChanged(android.content.ComponentName activity) ;

    /**
     * No-op default implementations of the callback methods.
     */
    final class DefaultImpls {

        /**
         * The statics take the callback as an explicit first argument and ignore both arguments.
         * DefaultImpls does not implement the interface, so an implementer must still declare
         * every method and call into these for the ones it ignores.
         */
        public static void onActivityConfigurationChanged(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityCreated(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityDestroyed(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPaused(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPostCreated(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPostDestroyed(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPostPaused(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPostResumed(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPostSaveInstanceState(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPostStarted(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPostStopped(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPreCreated(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPreDestroyed(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPrePaused(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPreResumed(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPreSaveInstanceState(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPreStarted(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityPreStopped(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityResumed(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivitySaveInstanceState(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityStarted(ActivityIPCLifecycleCallback callback, ComponentName activity) {}

        public static void onActivityStopped(ActivityIPCLifecycleCallback callback, ComponentName activity) {}
    }

}

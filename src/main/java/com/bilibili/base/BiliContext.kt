/*
 * Process-wide holder for the running application. It records the attached Application, resolves
 * the current process name once, keeps a keyed instance store and runs one
 * ActivityLifecycleCallback. That callback tracks how many Activities are created and how many are
 * started, and which one was last resumed. attachApplication registers the callback on the
 * application. Each event goes to the plain callbacks list first and then to the
 * ActivityStateCallback list. Counters change before that forwarding, so listeners receive both
 * the old and the new count. Re-attaching a different Application unregisters and resets the
 * callback and clears the instance store before registering on the new one.
 * AppActivityLifecycleListener turns count changes into first/last events.
 */
package com.bilibili.base

import android.app.ActivityThread
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import androidx.annotation.RestrictTo
import androidx.core.os.TraceCompat

import com.bilibili.droid.ProcessUtils

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.LazyThreadSafetyMode

object BiliContext {

    /**
     * Stays null until attachApplication runs; application() has its own fallback for that case.
     */
    private var application: Application? = null

    /**
     * Captured when this object is first initialized, as milliseconds of elapsed realtime since
     * boot.
     */
    @JvmStatic
    val startElapsedRealtime: Long = SystemClock.elapsedRealtime()

    /**
     * attachApplication empties this instance with reset() on re-attach instead of replacing it,
     * so references to its lists stay the same object.
     */
    private var lifecycleCallback: BiliContext.ActivityLifecycleCallback =
        BiliContext.ActivityLifecycleCallback()

    /**
     * Cached after the first read completes. If the read fails, the package name is cached instead.
     */
    private val myProcessName: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        readProcessName()
    }


    /**
     * Default lazy, so creation is synchronized. Re-attach clears it, and anything registered
     * before that point is gone.
     */
    private val globals: AppGlobals by lazy {
        AppGlobals()
    }


    @JvmStatic
    val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 主进程的进程名不带 ":" 后缀
     */
    @JvmStatic
    val isMainProcess: Boolean by lazy(LazyThreadSafetyMode.PUBLICATION) {
        myProcessName.indexOf(':') == -1
    }

    @JvmStatic
    fun activityCount(): Int {
        // Counts started-but-not-stopped Activities (visibleCount), not created ones.
        val callback = lifecycleCallback
        return callback.visibleCount
    }

    @JvmName("application")
    @JvmStatic
    fun application(): Application? {
        // When nothing is attached yet, asks ActivityThread through MainThread.blockOnMainThread.
        // Any Throwable from the lookup becomes null, and the result is not stored in the
        // application field.
        val application1 = application ?: MainThread.blockOnMainThread<Application?> {
            try {
                ActivityThread.currentApplication()
            } catch (e: Throwable) {
                null
            }
        }
        return application1
    }

    @androidx.annotation.MainThread
    @JvmStatic
    fun attachApplication(app: Application) {
        val oldApp = application
        // First attach: register the dispatcher and remember the app.
        if (oldApp == null) {
            val callback = lifecycleCallback
            app.registerActivityLifecycleCallbacks(callback)
            application = app
        } else if (oldApp != app) {
            oldApp.unregisterActivityLifecycleCallbacks(lifecycleCallback)
            lifecycleCallback.reset()
            globals.clear()
            val sb = StringBuilder()
            sb.append("re-attach application! replace `")
            sb.append(oldApp)
            sb.append("` to `")
            sb.append(app)
            sb.append("`")
            Log.w("BiliContext", sb.toString())
            val callback2 = lifecycleCallback
            app.registerActivityLifecycleCallbacks(callback2)
            application = app
        }
    }

    @JvmStatic
    fun currentProcessName(): String {
        return myProcessName
    }

    @JvmStatic
    val callbacks: CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>
        get() {
            return lifecycleCallback.callbacks
        }


    @JvmStatic
    fun <T> getInstance(clazz: Class<T>): T? {
        return globals.byClass(clazz)
    }


    @JvmStatic
    @Throws(ClassCastException::class)
    fun <T> getInstance(key: String): T? {
        return globals.get(key) as T?
    }

    @JvmStatic
    val stateCallbacks: CopyOnWriteArrayList<BiliContext.ActivityStateCallback>
        get() {
            return lifecycleCallback.stateCallbacks
        }


    @JvmStatic
    fun hasInstance(key: String): Boolean {
        return globals.contains(key)
    }

    @JvmStatic
    val isForeground: Boolean
        get() {
            // True while at least one Activity has been created and not yet destroyed.
            return lifecycleCallback.foregroundCount > 0
        }

    @JvmStatic
    val isVisible: Boolean
        get() {
            // True while at least one Activity has been started and not yet stopped.
            return lifecycleCallback.visibleCount > 0
        }

    @JvmStatic
    fun lastActivityName(): String {
        // Empty string when no previous Activity name has been recorded.
        return lifecycleCallback.lastActivityName ?: ""
    }

    /**
     * 在主线程读取当前进程名，失败时退回包名
     */
    private fun readProcessName(): String {
        // Passes the application field as it stands, which is null before attach. Any Throwable
        // from the read makes the package name the cached process name.
        return try {
            MainThread.blockOnMainThread<String> {
                ProcessUtils.myProcName(application)
            }
        } catch (e: Throwable) {
            getPackageName(this)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @JvmStatic
    internal fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        // BaseBiliApplication2 routes every callback that is not the dispatcher here; a null
        // callback is ignored by add.
        lifecycleCallback.add(callback)
    }

    @JvmStatic
    fun registerActivityStateCallback(callback: BiliContext.ActivityStateCallback) {
        lifecycleCallback.addStateCallback(callback)
    }

    @androidx.annotation.MainThread
    @JvmStatic
    fun removeInstance(key: String) {
        globals.remove(key)
    }

    @androidx.annotation.MainThread
    @JvmStatic
    @Throws(ClassCastException::class)
    fun <T> takeInstance(key: String): T? {
        // The same unchecked cast applies as in getInstance(key).
        return globals.take(key) as T?
    }

    /**
     * 拼写错误的旧名称，等同于 [topActivity]
     */
    @JvmStatic
    fun topActivitiy(): Activity? {
        return topActivity()
    }

    @JvmStatic
    fun topActivity(): Activity? {
        // Null when no Activity has been resumed yet, or when the reference was cleared on destroy
        // or collected.
        val weakReference = lifecycleCallback.topActivity
        return if (weakReference == null) null else weakReference.get()
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @JvmStatic
    internal fun unregisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        lifecycleCallback.remove(callback)
    }

    @JvmStatic
    fun unregisterActivityStateCallback(callback: BiliContext.ActivityStateCallback) {
        lifecycleCallback.removeStateCallback(callback)
    }

    @androidx.annotation.MainThread
    @JvmStatic
    fun <T : Any> registerInstance(key: String, t: T): Unit {
        globals.register(key, t)
    }

    @JvmStatic
    @androidx.annotation.MainThread
    fun <T> registerInstance(key: String, supplier: () -> T): Unit {
        globals.registerSupplier(key, supplier)
    }


    /**
     * One instance of this class is registered on the application and forwards every event. Both
     * listener lists are CopyOnWriteArrayList, whose iterators are snapshots. A listener that adds
     * or removes listeners during dispatch therefore does not change the iteration already in
     * progress.
     */
    class ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {


        internal val callbacks: CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>

        @Volatile
        internal var foregroundCount: Int = 0
            private set

        @JvmField
        var lastActivityName: String? = null

        @JvmField
        var topActivity: WeakReference<Activity>? = null

        @Volatile
        internal var visibleCount: Int = 0
            private set

        internal val stateCallbacks: CopyOnWriteArrayList<BiliContext.ActivityStateCallback>

        init {
            val copyOnWriteArrayList = CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>()
            callbacks = copyOnWriteArrayList
            val copyOnWriteArrayList2 = CopyOnWriteArrayList<BiliContext.ActivityStateCallback>()
            stateCallbacks = copyOnWriteArrayList2
        }

        fun add(callback: Application.ActivityLifecycleCallbacks?): Unit {
            if (callback != null) {
                // CopyOnWriteArrayList.add does not check for duplicates, so a callback added
                // twice receives every event twice.
                callbacks.add(callback)
            }
        }

        fun addStateCallback(callback: BiliContext.ActivityStateCallback): Unit {
            stateCallbacks.add(callback)
        }


        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?): Unit {
            try {
                TraceCompat.beginSection("ALC onActivityCreated")
                val oldCount = foregroundCount
                // Counted before dispatch, so callbacks read the new value while oldCount carries
                // the old one. The first activity passes 0 and 1.
                foregroundCount = foregroundCount + 1

                // Plain callbacks always receive an event before any state callback.
                val it = callbacks.iterator()
                while (it.hasNext()) {
                    it.next().onActivityCreated(activity, savedInstanceState)

                }

                val stateIterator = stateCallbacks.iterator()
                while (stateIterator.hasNext()) {

                    val next = stateIterator.next()
                    // Each state callback receives onActivityCreated and then the count change,
                    // before the next state callback is called.
                    next.onActivityCreated(activity)
                    next.onForegroundActivitiesChanged(
                        activity,
                        oldCount,
                        foregroundCount
                    )
                }
            } finally {
                // The trace section is closed even when a listener throws. The exception still
                // propagates, and listeners after it miss the event.
                TraceCompat.endSection()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            val oldCount = foregroundCount
            // Decremented before dispatch. Destroying the last Activity passes 1 and 0, which
            // AppActivityLifecycleListener maps to onLastActivityDestroy.
            foregroundCount = foregroundCount - 1

            try {
                TraceCompat.beginSection("ALC onActivityDestroyed")

                val it = callbacks.iterator()

                while (it.hasNext()) {
                    it.next()
                        .onActivityDestroyed(activity)
                }

                val stateIterator = stateCallbacks.iterator()
                while (stateIterator.hasNext()) {

                    val next = stateIterator.next()


                    next.onActivityDestroyed(activity)
                    next.onForegroundActivitiesChanged(
                        activity,
                        oldCount,
                        foregroundCount
                    )

                }
            } finally {
                TraceCompat.endSection()
            }
            val topActivity = this.topActivity
            // When the destroyed Activity is the top one, its class name becomes lastActivityName
            // and the reference is cleared, so topActivity() returns null until the next resume.
            if (topActivity != null && activity == topActivity.get()) {
                val top = topActivity.get()
                lastActivityName = if (top == null) null else top.javaClass.getName()
                topActivity.clear()

            }
        }

        override fun onActivityPaused(activity: Activity): Unit {
            try {
                TraceCompat.beginSection("ALC onActivityPaused")

                val it = callbacks.iterator()


                while (it.hasNext()) {
                    it.next()
                        .onActivityPaused(activity)
                }

                val stateIterator = stateCallbacks.iterator()
                while (stateIterator.hasNext()) {
                    stateIterator.next()
                        .onActivityPaused(activity)
                }
            } finally {
                TraceCompat.endSection()
            }
        }

        override fun onActivityPostResumed(activity: Activity) {
            try {
                TraceCompat.beginSection("ALC onActivityPostResumed")

                val it = callbacks.iterator()

                while (it.hasNext()) {

                    val callback = it.next()
                    // The pre/post callback methods exist from API level 29, so older devices skip
                    // them. These events are not forwarded to state callbacks.
                    if (Build.VERSION.SDK_INT >= 29) {
                        callback.onActivityPostResumed(activity)

                    }
                }
            } finally {
                TraceCompat.endSection()
            }
        }


        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            try {
                TraceCompat.beginSection("ALC onActivityPreCreated")

                val it = callbacks.iterator()

                while (it.hasNext()) {


                    val callback2 = it.next()
                    if (Build.VERSION.SDK_INT >= 29) {
                        callback2.onActivityPreCreated(activity, savedInstanceState)
                    }
                }
            } finally {
                TraceCompat.endSection()
            }
        }

        override fun onActivityPreDestroyed(activity: Activity) {
            try {
                TraceCompat.beginSection("ALC onActivityPreDestroyed")

                val it = callbacks.iterator()

                while (it.hasNext()) {
                    val callback = it.next()
                    if (Build.VERSION.SDK_INT >= 29) {
                        callback.onActivityPreDestroyed(activity)
                    }
                }
            } finally {
                TraceCompat.endSection()
            }
        }

        override fun onActivityPrePaused(activity: Activity) {
            try {
                TraceCompat.beginSection("ALC onActivityPrePaused")

                val it = callbacks.iterator()

                while (true) {
                    if (!it.hasNext()) {
                        break
                    }


                    val callback = it.next()

                    if (Build.VERSION.SDK_INT >= 29) {
                        callback.onActivityPrePaused(activity)

                    }
                }
            } finally {
                TraceCompat.endSection()
            }
        }

        override fun onActivityPreResumed(activity: Activity) {
            try {
                TraceCompat.beginSection("ALC onActivityPreResumed")

                val it = callbacks.iterator()

                while (true) {
                    if (!it.hasNext()) {
                        break
                    }


                    val callback = it.next()

                    if (Build.VERSION.SDK_INT >= 29) {
                        callback.onActivityPreResumed(activity)

                    }
                }
            } finally {
                TraceCompat.endSection()
            }
        }

        override fun onActivityPreStarted(activity: Activity) {
            try {
                TraceCompat.beginSection("ALC onActivityPreStarted")

                val it = callbacks.iterator()



                while (true) {
                    if (!it.hasNext()) {
                        break
                    }


                    val callback = it.next()

                    if (Build.VERSION.SDK_INT >= 29) {
                        callback.onActivityPreStarted(activity)

                    }
                }
            } finally {
                TraceCompat.endSection()
            }
        }

        override fun onActivityPreStopped(activity: Activity) {
            try {
                TraceCompat.beginSection("ALC onActivityPreStopped")

                val it = callbacks.iterator()



                while (true) {
                    if (!it.hasNext()) {
                        break
                    }


                    val callback = it.next()

                    if (Build.VERSION.SDK_INT >= 29) {
                        callback.onActivityPreStopped(activity)

                    }
                }
            } finally {
                TraceCompat.endSection()
            }
        }

        /**
         * Top tracking is updated before dispatch. If A was top and B resumes, lastActivityName
         * becomes A's class name and topActivity points to B. If A was already collected, the name
         * becomes null.
         */
        override fun onActivityResumed(activity: Activity): Unit {
            val weakReference = topActivity
            var previousName: String? = null
            val previous = weakReference?.get()
            if (previous != null)
                previousName = previous.javaClass.getName()
            lastActivityName = previousName
            topActivity = WeakReference<Activity>(activity)

            try {
                TraceCompat.beginSection("ALC onActivityResumed")

                val it = callbacks.iterator()


                while (true) {
                    if (!it.hasNext()) {
                        break
                    }

                    it.next()
                        .onActivityResumed(activity)
                }


                val stateIterator = stateCallbacks.iterator()

                while (true) {
                    if (!stateIterator.hasNext()) {
                        break
                    }

                    val next = stateIterator.next()

                    next.onActivityResumed(activity)
                }
            } finally {
                TraceCompat.endSection()
            }
        }

        /**
         * Only plain callbacks receive this event, because ActivityStateCallback has no method for
         * it.
         */
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle): Unit {
            try {
                TraceCompat.beginSection("ALC onActivitySaveInstanceState")

                val it = callbacks.iterator()

                while (true) {
                    if (!it.hasNext()) {
                        break
                    }

                    val next = it.next()

                    next.onActivitySaveInstanceState(activity, outState)

                }
            } finally {
                TraceCompat.endSection()
            }
        }

        override fun onActivityStarted(activity: Activity): Unit {
            val oldCount = visibleCount

            // Counted before dispatch. The first started Activity passes 0 and 1, which
            // AppActivityLifecycleListener maps to onFirstActivityVisible.
            visibleCount = visibleCount + 1

            try {
                TraceCompat.beginSection("ALC onActivityStarted")

                val it = callbacks.iterator()

                while (true) {
                    if (!it.hasNext()) {
                        break
                    }

                    it.next()
                        .onActivityStarted(activity)


                }

                val stateIterator = stateCallbacks.iterator()

                while (true) {
                    if (!stateIterator.hasNext()) {
                        break
                    }

                    val next = stateIterator.next()
                    next.onActivityStarted(activity)

                    next.onVisibleCountChanged(activity, oldCount, visibleCount)


                }
            } finally {
                TraceCompat.endSection()
            }
        }

        override fun onActivityStopped(activity: Activity): Unit {
            val oldCount = visibleCount
            // Stopping the last visible Activity passes 1 and 0, which maps to
            // onLastActivityInvisible.
            visibleCount = visibleCount - 1

            try {
                TraceCompat.beginSection("ALC onActivityStopped")

                val it = callbacks.iterator()

                while (true) {
                    if (!it.hasNext()) {
                        break
                    }


                    it.next()
                        .onActivityStopped(activity)
                }

                val stateIterator = stateCallbacks.iterator()

                while (true) {
                    if (!stateIterator.hasNext()) {
                        break
                    }

                    val next = stateIterator.next()
                    next.onActivityStopped(activity)
                    next.onVisibleCountChanged(activity, oldCount, visibleCount)

                }
            } finally {
                TraceCompat.endSection()
            }
        }

        fun remove(callback: Application.ActivityLifecycleCallbacks?): Unit {
            if (callback != null) {
                // CopyOnWriteArrayList.remove removes only the first matching entry, so a callback
                // added twice needs two removals.
                callbacks.remove(callback)
            }
        }

        fun removeStateCallback(callback: BiliContext.ActivityStateCallback): Unit {
            stateCallbacks.remove(callback)
        }

        internal fun reset(): Unit {
            // attachApplication calls this on re-attach: counts go to zero, top tracking is
            // dropped, and both listener lists are emptied.
            foregroundCount = 0
            visibleCount = 0
            topActivity = null
            lastActivityName = null
            callbacks.clear()
            stateCallbacks.clear()
        }
    }

    /**
     * @see [com.bilibili.base.BiliContext.ActivityLifecycleCallback]
     */
    open class ActivityStateCallback {

        /**
         * @see Activity.onCreate
         */
        open fun onActivityCreated(activity: Activity?) {

        }

        /**
         * @see Activity.onDestroy
         */
        open fun onActivityDestroyed(activity: Activity?) {
        }

        /**
         * @see Activity.onPause
         */
        open fun onActivityPaused(activity: Activity?) {
        }

        /**
         * By the time this runs, topActivity already points at this Activity and lastActivityName
         * holds the previous one.
         */
        open fun onActivityResumed(activity: Activity?) {
        }

        /**
         * @see android.app.Activity.onStart
         */
        open fun onActivityStarted(activity: Activity?) {
        }

        /**
         * @see android.app.Activity.onStop
         */
        open fun onActivityStopped(activity: Activity?) {
        }

        /**
         * @param activity 触发该回调的 [Activity]
         * @param oldForegroundCount 变更前已创建 [Activity] 的数量
         * @param newForegroundCount 变更后已创建 [Activity] 的数量
         *
         * @see AppActivityLifecycleListener.onFirstActivityCreate
         * @see AppActivityLifecycleListener.onLastActivityDestroy
         */
        open fun onForegroundActivitiesChanged(
            activity: Activity?,
            oldForegroundCount: Int,
            newForegroundCount: Int
        ) {
        }

        /**
         * @param activity 触发该回调的 [Activity]
         * @param oldVisibleCount 变更前可见 [Activity] 的数量
         * @param newVisibleCount 变更后可见 [Activity] 的数量
         *
         * @see AppActivityLifecycleListener.onFirstActivityVisible
         * @see AppActivityLifecycleListener.onLastActivityInvisible
         */
        open fun onVisibleCountChanged(
            activity: Activity?,
            oldVisibleCount: Int,
            newVisibleCount: Int
        ) {
        }
    }

    /**
     * 应用级别的生命周期监听，把 [Activity] 数量的变化转换为以下事件：
     *
     * - [onFirstActivityCreate] 已创建 [Activity] 数量从 0 变为 1
     * - [onLastActivityDestroy] 已创建 [Activity] 数量从正数变为 0
     * - [onFirstActivityVisible] 可见 [Activity] 数量从 0 变为 1
     * - [onLastActivityInvisible] 可见 [Activity] 数量从正数变为 0
     */
    open class AppActivityLifecycleListener : BiliContext.ActivityStateCallback() {

        /**
         * 第一个 [Activity] 被创建，伴随 onActivityCreated
         */
        open fun onFirstActivityCreate() {
        }

        /**
         * 应用程序变为可见，伴随 onActivityStarted
         */
        open fun onFirstActivityVisible() {
        }

        /**
         * 所有 [Activity] 都已销毁，伴随 onActivityDestroyed
         */
        open fun onLastActivityDestroy() {
        }

        /**
         * 应用程序全部不可见，伴随 onActivityStopped
         */
        open fun onLastActivityInvisible() {
        }

        /**
         * Final, so subclasses receive only the transitions. Creating a second Activity passes 1
         * and 2, which triggers neither event; only exactly 0 to 1, or a positive count to 0,
         * fires one.
         */
        final override fun onForegroundActivitiesChanged(
            activity: Activity?, 
            oldForegroundCount: Int, 
            newForegroundCount: Int
        ) {
            if (oldForegroundCount == 0 && newForegroundCount == 1) {
                onFirstActivityCreate()
            } else if (oldForegroundCount > 0 && newForegroundCount == 0) {
                onLastActivityDestroy()
            }
        }

        /**
         * The same rule applies to visible counts: 0 to 1 fires onFirstActivityVisible, and a
         * positive count to 0 fires onLastActivityInvisible.
         */
        final override fun onVisibleCountChanged(
            activity: Activity?, 
            oldVisibleCount: Int, 
            newVisibleCount: Int
        ) {
            if (oldVisibleCount == 0 && newVisibleCount == 1) {
                onFirstActivityVisible()
            } else if (oldVisibleCount > 0 && newVisibleCount == 0) {
                onLastActivityInvisible()
            }
        }
    }

}

/*
 * Keeps a process-wide Application, set by attachApplication, which the resource getters and
 * currentActivity read. The same call also installs the app-lifecycle fan-out and the activity
 * tracker. Resource getters go through that application and try resourcesDelegate first where it
 * applies. They fall back to the platform or AppCompat lookup, and turn any thrown error into a
 * logged report plus 0 or null. App-level events are forwarded to the observers in
 * mAppLifecycleObservers, the last resumed activity is held weakly, and killAllProcess ends this
 * app's other processes before its own.
 */
package cn.solrirex.lib.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Process
import android.util.Log

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import androidx.appcompat.content.res.AppCompatResources

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import java.lang.ref.WeakReference

private const val TAG = "Contexts"

@SuppressLint("StaticFieldLeak")
lateinit var application: Application

/**
 * Only the color, color state list and drawable getters consult it; a null result from it falls
 * through to the default lookup.
 */
var resourcesDelegate: ResourcesDelegate? = null

/**
 * 是否是重启后从进程被杀中恢复
 */
var appReStartFromDead: Boolean = false

/**
 * Created on first access and bound to the main dispatcher; nothing here cancels it, so its work
 * is not tied to any screen's lifetime.
 */
val globalScope: CoroutineScope by lazy { MainScope() } // 全局作用域

fun attachApplication(@NonNull app: Application) {
    // Calling again replaces the stored application and registers both listeners once more.
    if (::application.isInitialized) {
        printLog(Log.WARN, tagName(Unit), "re-attach application! replace $application to $app")
    }
    application = app
    initApplicationListener()
    initActivityListener()
}

private fun assertNull(context: Context?) {
    if (context == null) throw IllegalStateException("application is Null!")
}

val applicationContext: Context get() = application.applicationContext

/**
 * 获取系统服务并强转为 [T]
 */
inline fun <reified T> systemService(context: Context, serviceName: String) =
    context.getSystemService(serviceName) as T

/**
 * 优先通过 [resourcesDelegate] 获取颜色，失败时返回 0
 */
fun getColorCompat(@ColorRes color: Int) = application.runCatching {
    // The receiver application is evaluated before runCatching starts, so calling these getters
    // before attachApplication throws instead of returning the default.
    assertNull(this)
    // A delegate returning null for a color it does not override lets ContextCompat resolve it; if
    // resolution throws, 0 (fully transparent as ARGB) is returned.
    resourcesDelegate?.getColor(this, color)
        // 系统兜底
        ?: ContextCompat.getColor(this, color)
}.onFailure(Throwable::logEAndSend).getOrDefault(0)


fun getColorStateListCompat(@ColorRes color: Int): ColorStateList? = application.runCatching {
    assertNull(this)
    resourcesDelegate?.getColorStateList(this, color)
        // 系统兜底
        ?: AppCompatResources.getColorStateList(this, color)
}.onFailure(Throwable::logEAndSend).getOrNull()

fun getDrawableCompat(@DrawableRes resId: Int): Drawable? = application.runCatching {
    assertNull(this)
    resourcesDelegate?.getDrawable(this, resId)
        // 系统兜底
        ?: AppCompatResources.getDrawable(this, resId)
}.onFailure(Throwable::logEAndSend).getOrNull()

fun getDimensionPixelSize(@DimenRes resId: Int): Int = application.runCatching {
    assertNull(this)
    resources.getDimensionPixelSize(resId)
}.onFailure(Throwable::logEAndSend).getOrDefault(0)

fun getStringCompat(@StringRes resId: Int, vararg param: Any?): String? = application.runCatching {
    assertNull(this)
    // With no arguments the raw string is returned unformatted; with arguments, e.g. "%1$d items"
    // and 3, the result is "3 items".
    if (param.isEmpty())
        getString(resId)
    else
        getString(resId, *param)
}.onFailure(Throwable::logEAndSend).getOrNull()

/**
 * 读取 asset 下对应资源，读取失败时返回 null
 */
fun getAssetsSafely(assetName: String): String? = runCatching {
    // Here application is read inside runCatching, so a missing attachment or a missing asset both
    // give null; use closes the reader even when reading throws.
    application.assets.open(assetName).bufferedReader().use {
        return@use it.readText()
    }
}.onFailure(Throwable::logEAndSend).getOrNull()

/**
 * Plain list read by the fan-out below; contains uses equals, so an equal observer is added only
 * once.
 */
private val mAppLifecycleObservers = ArrayList<LifecycleEventObserver>()
fun addAppLifecycleObserver(observer: LifecycleEventObserver) {
    if (!mAppLifecycleObservers.contains(observer)) mAppLifecycleObservers.add(observer)
}

fun removeAppLifecycleObserver(observer: LifecycleEventObserver) {
    mAppLifecycleObservers.remove(observer)
}

fun initApplicationListener() {
    printLog(Log.INFO, TAG, "initApplicationListener")
    // Each callback only forwards events as they happen, so an observer added after an event does
    // not receive it.
    ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            printLog(Log.INFO, TAG, "App lifecycle event: onStart")
            mAppLifecycleObservers.forEach { it.onStart?.invoke(owner) }
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            printLog(Log.INFO, TAG, "App lifecycle event: onStop")
            mAppLifecycleObservers.forEach { it.onStop?.invoke(owner) }
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            printLog(Log.INFO, TAG, "App lifecycle event: onResume")
            mAppLifecycleObservers.forEach { it.onResume?.invoke(owner) }
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            printLog(Log.INFO, TAG, "App lifecycle event: onPause")
            mAppLifecycleObservers.forEach { it.onPause?.invoke(owner) }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            printLog(Log.INFO, TAG, "App lifecycle event: onDestroy")
            mAppLifecycleObservers.forEach { it.onDestroy?.invoke(owner) }
            // Clearing after destroy means observers must be added again to receive later events.
            mAppLifecycleObservers.clear()
        }

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            printLog(Log.INFO, TAG, "App lifecycle event: onCreate")
            mAppLifecycleObservers.forEach { it.onCreate?.invoke(owner) }
        }
    })
}

private var mCurrentActivity: WeakReference<Activity>? = null
/**
 * Null before any activity has resumed, after the tracked one is destroyed, or once it is garbage
 * collected; pausing does not clear it.
 */
val currentActivity
    get() = mCurrentActivity?.get()


fun initActivityListener() {
    application.registerActivityLifecycleCallbacks(object : EmptyActivityLifecycleCallbacks() {
        override fun onActivityDestroyed(activity: Activity) {
            if (activity == currentActivity) {
                mCurrentActivity?.clear()
                mCurrentActivity = null
            }
        }

        override fun onActivityResumed(activity: Activity) {
            // Each resume replaces the reference, so the tracked activity is the one resumed most
            // recently; destroying any other activity leaves it in place.
            mCurrentActivity = WeakReference(activity)
        }
    })
}

fun killAllProcess(context: Context) {
    val mActivityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    // If the service or its process list is null, nothing is killed, not even this process.
    mActivityManager?.runningAppProcesses?.let {
        val myPid: Int = Process.myPid()
        val targets = arrayListOf<ActivityManager.RunningAppProcessInfo>()
        for (ai in it) {
            // Targets any process sharing this app's uid except the caller, which is killed last
            // so the loop can finish.
            if (ai.uid == Process.myUid() && ai.pid != myPid)
                targets.add(ai)
        }
        //关闭本应用的其他进程
        targets.forEach { info ->
            Process.killProcess(info.pid)
        }
        //关闭自己
        Process.killProcess(myPid)
    }
}

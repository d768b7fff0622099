/*
 * Gives the tests a small model of an Android process. launch, launchNext and leaveApp move an
 * in-memory stack of activity controllers through their lifecycles, and runServices drives a map
 * of started services. endProcess and restartApp close both and reset the app's static state by
 * reflection. WithServer attaches one server to each test class and ends the modelled process
 * after every test. startApp and signInBySms build on launch to reach home, and waitFor,
 * waitFrames and await pump the main looper until a condition holds.
 */
@file:JvmName("TestEnv")

package com.bilibili.pangu

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bilibili.droid.toast.BToastV3
import com.bilibili.pangu.application.PanGuApplication
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.third.qq.QQSDKManager
import com.bilibili.pangu.base.third.wechat.WechatSDKManager
import com.bilibili.pangu.base.third.weibo.WeiboSDKManager
import com.bilibili.pangu.base.utils.ActivityTaskRecorder
import com.bilibili.pangu.scheme.PendingSchemes
import com.bilibili.pangu.policy.setUserAgreePolicy
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import pangu.stubserver.StubServer
import java.time.Duration
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

// The set-up the tests share: the stand-in server, the parts of the app's start they need, and waiting on the main looper.

val app: Application get() = RuntimeEnvironment.getApplication()

/** Starts a stand-in server and points the app at it (pangu.server.url). */
fun startServer(): StubServer = StubServer.start(0).also { System.setProperty("pangu.server.url", it.url()) }

/**
 * Clears the property before stopping, so nothing started afterwards reads the address of a
 * stopped server.
 */
fun stopServer(server: StubServer) {
    System.clearProperty("pangu.server.url")
    server.stop()
}

/** A test class whose tests share one stand-in server, started before the first and stopped after the last. */
abstract class WithServer {
    companion object {
        /**
         * lateinit: startClassServer sets it before any test in the class runs.
         */
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startClassServer() { server = startServer() }

        @AfterClass @JvmStatic
        fun stopClassServer() = stopServer(server)
    }

    /** The next test starts as a first run (with the app's own Application). */
    @After
    fun endTestProcess() {
        // Tests that ran under some other Application class skip this.
        if (app is PanGuApplication) endProcess(keepStorage = false)
    }
}

/** The screens [launch] showed and not yet closed, bottom first: only the last is resumed, the others are stopped. */
private val screens = mutableListOf<ActivityController<out Activity>>()

/**
 * Shows the activity [intent] names (or the one the manifest resolves it to) as Android would: the screen on top
 * pauses, the new one starts and resumes, then the old one stops; a singleTask screen already open gets the intent
 * instead and the screens above it close; screens that finished close, and when the top did, the one below resumes.
 * Returns the screen shown.
 */
fun launch(intent: Intent): Activity {
    // An explicit component wins; otherwise the first activity the package manager resolves is
    // used, and first() throws when none resolves.
    val name = intent.component?.className ?: app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name
    val top = screens.lastOrNull()?.pause()
    val singleTask = app.packageManager.getActivityInfo(ComponentName(app.packageName, name), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
    // Only a singleTask target reuses a screen; the search runs from the top, so it finds the
    // newest screen of that class.
    val open = screens.lastOrNull { singleTask && it.get().javaClass.name == name }
    val shown = if (open == null) {
        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().also { screens.add(it) }
    } else {
        // Screens above the reused one are only finished here; the loop below removes and closes
        // them.
        screens.drop(screens.indexOf(open) + 1).forEach { it.get().finish() }
        // A reused screen that was the top is only paused, so it just resumes; one lower in the
        // stack was stopped and has to restart first.
        if (open === top) open.newIntent(intent).resume() else open.newIntent(intent).restart().resume()
    }
    // A reused top is not stopped, since it is the screen now shown.
    if (top !== shown) top?.stop()
    ShadowLooper.idleMainLooper()
    var resumed = shown
    // Closing finished screens can make others finish, so this repeats until none is finishing; if
    // the shown screen was removed, the highest remaining one is restarted and resumed.
    while (screens.any { it.get().isFinishing }) {
        screens.filter { it.get().isFinishing }.forEach { screens.remove(it); it.close() }
        if (resumed !in screens && screens.isNotEmpty()) resumed = screens.last().restart().resume()
        ShadowLooper.idleMainLooper()
    }
    // Returns the screen built or reused, even if it has since finished and been closed.
    return shown.get()
}

/** The user leaves the app (the home key): the screen on top pauses and stops. */
fun leaveApp() {
    // Does nothing when no screen is open; the stopped screen stays in screens.
    screens.lastOrNull()?.pause()?.stop()
}

/** Services the app started so far, as Android keeps them: one instance a class. */
private val services = mutableMapOf<String, ServiceController<out Service>>()

/** Runs the services the app asked to start (Robolectric only records the request), as Android would. */
fun runServices() {
    while (true) {
        // Drains the recorded start requests in order and returns once none are left.
        val intent = shadowOf(app).nextStartedService ?: return
        val name = intent.component!!.className
        // A class seen before reuses its controller, so onCreate runs once and each later intent
        // brings only another start command, with start id 1.
        services.getOrPut(name) { Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create() }
            .withIntent(intent).startCommand(0, 1)
    }
}

/** Shows the screen the app started last (Robolectric hands the newest first), dropping earlier ones; fails when it started none. */
fun launchNext(): Activity {
    ShadowLooper.idleMainLooper()
    val next = shadowOf(app).nextStartedActivity ?: throw AssertionError("no screen started")
    // Clears the older records so that a later launchNext cannot pick them up.
    shadowOf(app).clearNextStartedActivities()
    return launch(next)
}

/** What the launcher sends to start the app. */
fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)

/**
 * Starts the app as a user does, with the app's own Application (PanGuApplication from the manifest): the launcher
 * activity (SplashActivity; unless a test showed it already), "agree" on its privacy dialog when it shows (the app
 * stores it and runs its gated start), home; with [signIn], the SMS sign-in that home opens, as [phone] with the code
 * the stand-in server issued, so the app saves the token to its storage. Returns the home screen.
 */
@JvmOverloads
fun startApp(signIn: Boolean = true, phone: String = "13800000001"): Activity {
    if (screens.isEmpty()) launch(launcherIntent())
    // When no dialog is showing, the chain yields null and the click is skipped.
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.layout_agree)?.performClick()
    // Moves the main looper's clock one second, so work posted with a delay up to that runs before
    // launchNext reads the started activities.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val home = launchNext()
    return if (signIn) signInBySms(phone) else home
}

/** On the SMS sign-in page the app shows next: types [phone], asks for a code, types the server's once the countdown has started (the page clears the field when the code is sent), agrees, signs in; returns home. */
fun signInBySms(phone: String): Activity {
    val page = launchNext()
    // Kept so that the wait below accepts only a code issued after this request, not one left over
    // from an earlier sign-in.
    val before = WithServer.server.lastCode(phone)
    page.findViewById<EditText>(R.id.et_phone_number).setText(phone)
    page.findViewById<View>(R.id.get_auth_code).performClick()
    await { !page.findViewById<View>(R.id.get_auth_code).isEnabled }
    page.findViewById<EditText>(R.id.et_captcha).setText(await { WithServer.server.lastCode(phone)?.takeIf { it != before } })
    page.findViewById<View>(R.id.layout_checkbox).performClick()
    page.findViewById<View>(R.id.submit).performClick()
    // The page finishes once the sign-in succeeds; launchNext then shows the screen it started.
    await { page.isFinishing }
    return launchNext()
}

/**
 * Ends the app's process and starts it again over the same storage: what the process held in memory is
 * forgotten, a new PanGuApplication is created, then the launcher as in [startApp]. Returns the screen it reaches.
 */
fun restartApp(): Activity {
    // Storage is kept, so consent and the saved token carry over into the new process.
    endProcess(keepStorage = true)
    val next = PanGuApplication()
    // Application.attach is not public, so reflection gives the new instance the current base
    // context before onCreate runs.
    Application::class.java.getDeclaredMethod("attach", Context::class.java).apply { isAccessible = true }.invoke(next, app.baseContext)
    // Replaced before onCreate, so everything that reads RuntimeEnvironment's application,
    // including app here, sees the new instance.
    RuntimeEnvironment.application = next
    next.onCreate()
    return startApp(signIn = false)
}

/** Sets [type]'s field [name] (of [owner], or static) to [value], as a new process would have it. */
private fun forget(type: Class<*>, name: String, value: Any?, owner: Any? = null) =
    type.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)

/**
 * What an ended process forgets but this JVM keeps (Robolectric makes a new Application for each test, not new
 * classes, and the app's singletons keep the first one's storage): the account held in memory, the count of open
 * screens, the SDKs' set-up, queued links, toasts and start-up steps, the screens (closed) and services the
 * harness runs; unless [keepStorage], also the stored consent and account, so the next start is a first run.
 */
fun endProcess(keepStorage: Boolean) {
    // the screens go first, so that they no longer observe the account when its storage is cleared
    screens.asReversed().forEach { it.close() }
    screens.clear()
    if (!keepStorage) {
        setUserAgreePolicy(false)
        PanguAccount.clearAccountToken()
    }
    // The PanguAccount object is the receiver here; its cached token and user data are then set to
    // null.
    val account = PanguAccount::class.java.getDeclaredField("accountController").apply { isAccessible = true }.get(PanguAccount)
    forget(account.javaClass, "cachedToken", null, account)
    forget(account.javaClass, "cachedUserData", null, account)
    forget(ActivityTaskRecorder::class.java, "activitiesCount", 0)
    // Each SDK manager's static inited flag is set back to false.
    for (sdk in listOf(WechatSDKManager::class.java, QQSDKManager::class.java, WeiboSDKManager::class.java)) forget(sdk, "inited", false)
    // the start-up steps a run queued for consent that never came
    (Class.forName("com.bilibili.pangu.policy.InitializerKt").getDeclaredField("pendingActions\$delegate")
        .apply { isAccessible = true }.get(null) as Lazy<MutableList<*>>).value.clear()
    // popAll empties the queued links; its result is not used.
    PendingSchemes.INSTANCE.popAll()
    BToastV3.cancel()
    // Only the map is cleared, so the next runServices builds new controllers.
    services.clear()
    // the key-value store's background writes land, with their change broadcasts, while the test's Android still
    // stands, as they do before a process ends or a user starts the app again
    (Class.forName("com.bilibili.lib.blkv.internal.sp.BatchedSpImpl").getDeclaredField("EXECUTOR")
        .apply { isAccessible = true }.get(null) as ExecutorService).submit {}.get()
}

/** Runs the main looper ([idle] a round) until [check] holds, 10 s at most; fails showing [seen]. */
fun waitFor(seen: () -> Any? = { null }, idle: () -> Unit = { ShadowLooper.idleMainLooper() }, check: () -> Boolean) {
    // A wall-clock limit, separate from the looper clock that idle may move.
    val end = System.currentTimeMillis() + 10_000
    while (!check() && System.currentTimeMillis() < end) {
        idle()
        Thread.sleep(20)
    }
    // Checks once more after the loop, so a condition met on the last round still passes.
    assertTrue("seen: ${seen()}", check())
}

/** [waitFor] a frame (16 ms of the clock) at a time. */
fun waitFrames(seen: () -> Any? = { null }, check: () -> Boolean) =
    waitFor(seen, { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }, check)

/** Idles the main looper until [what] gives something (not null, not false), 10 s at most. */
fun <T> await(what: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // Returns the first value that is neither null nor false: a Boolean condition yields true,
        // and a lookup yields its result.
        what()?.takeIf { it != false }?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Texts of the visible views under [v], depth first. */
fun texts(v: View): List<String> = when {
    // A view that is not visible hides its whole subtree.
    v.visibility != View.VISIBLE -> emptyList()
    // EditText and buttons are TextViews too, so typed text and button labels are included.
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** The texts a user sees under [view], a line each. */
fun shown(view: View): String = if (view.isShown) texts(view).joinToString("\n") else ""

/**
 * Null when there is no toast, the toast has no custom view, or that view has no tv_content.
 */
fun lastToast(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.bilibili.pangu.base.R.id.tv_content)?.text?.toString()

/** The Weibo SDK's static block loads its Android-only native library, which a desktop JVM cannot. */
@Implements(className = "com.weibo.ssosdk.WeiboSsoSdk", isInAndroidSdk = false)
class ShadowWeiboSsoSdk {
    companion object {
        /**
         * Robolectric calls this in place of the class's static block, so loading the class runs
         * nothing.
         */
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }
    }
}

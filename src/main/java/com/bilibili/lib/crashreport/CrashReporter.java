/*
 * Wraps the Bugly CrashReport library in a singleton, INSTANCE, whose state lives in static
 * fields. init configures the library once from a Config, keeps the delegate and application
 * context, and, when a crash callback is set, installs a handler that calls getReportData at crash
 * time. getReportData gathers process, thread, error, activity, timing and WebView details plus
 * any extras into one string map. The user data, user id, scene tag and caught-exception methods
 * do nothing before init (setUserSceneTag returns -1) and swallow exceptions from the library.
 */
package com.bilibili.lib.crashreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.webkit.WebView;

import com.bilibili.droid.ProcessUtils;
import com.bilibili.droid.RomUtils;
import com.tencent.bugly.CrashModule;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class CrashReporter {
    /**
     * Keys of the map built by getReportData; KEY_IS_BARRIER is filled only for ANR crashes, crash
     * type 4.
     */
    public static final String KEY_PROCESS = "process";
    public static final String KEY_THREAD = "thread";
    public static final String KEY_CRASH_VERSION = "crash_version";
    public static final String KEY_CRASH_TYPE = "crash_type";
    public static final String KEY_ERROR_TYPE = "error_type";
    public static final String KEY_ERROR_MSG = "error_msg";
    public static final String KEY_ERROR_STACK = "error_stack";
    public static final String KEY_LAST_ACTIVITY = "last_activity";
    public static final String KEY_TOP_ACTIVITY = "top_activity";
    public static final String KEY_ACTIVITY_COUNT = "activity_count";
    public static final String KEY_MAIN_THREAD_STATE = "main_thread_state";
    public static final String KEY_LIFETIME = "lifetime";
    public static final String KEY_CRASH_TIME = "crash_time";
    public static final String KEY_WEBVIEW_VERSION = "webview_version";
    public static final String KEY_IS_BARRIER = "is_barrier";
    public static final String KEY_RATE = "rate";
    public static final String KEY_IS_HARMONY = "is_harmony";
    public static final CrashReporter INSTANCE = new CrashReporter();
    /**
     * Set inside initCrashModuleLocked and read without locking by the public methods as their
     * init guard; volatile so a write on one thread is seen on others.
     */
    private static volatile boolean isInit = false;
    /**
     * Taken from Config during init; while null, the activity names are reported as empty strings
     * and activity_count as the text "null".
     */
    private static CrashReportDelegate reportDelegate;
    /**
     * Baseline for the lifetime field; it starts at class-load time and is replaced by the
     * delegate's app start time during init.
     */
    private static long startElapsedRealtime = SystemClock.elapsedRealtime();
    /**
     * Entries stored under "extra_"-prefixed keys; they are copied into each report map and
     * mirrored to user data.
     */
    private static final HashMap<String, String> extras = new HashMap<>();

    /**
     * Assigned only after init has configured the library, so addExtra and removeExtra mirror to
     * user data only from then on.
     */
    private static Context applicationContext;

    private CrashReporter() {
    }

    @SuppressLint("WebViewApiAvailability")
    private String getWebViewVersion() {
        String version = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
                String tempVersion = packageInfo != null ? packageInfo.versionName : null;
                if (tempVersion != null) {
                    version = tempVersion;
                }
            } catch (Throwable ignore) {
            }
        }
        return version;
    }

    /**
     * Calls Class.getDeclaredField itself through reflection, so only fields declared on the
     * object's runtime class are found, not inherited ones. A null object or any exception gives
     * defaultValue.
     */
    private <T> T getPrivateField(Object obj, String fieldName, T defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        try {
            Method getDeclaredField = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            Field field = (Field) getDeclaredField.invoke(obj.getClass(), fieldName);
            field.setAccessible(true);
            //noinspection unchecked
            return (T) field.get(obj);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The key gets the "extra_" prefix, e.g. addExtra("uid", "7") stores "extra_uid" = "7". Before
     * init sets applicationContext the value is kept only in extras.
     */
    public final void addExtra(String key, String value) {
        extras.put("extra_" + key, value);
        if (applicationContext != null) {
            INSTANCE.putUserData(applicationContext, "extra_" + key, value);
        }
    }

    /**
     * Closes crash reporting and then the library; isInit stays true, so later calls still pass
     * their init check.
     */
    public final void close() {
        CrashReport.closeCrashReport();
        CrashReport.closeBugly();
    }

    /**
     * Builds a new mutable map for one crash; null error strings and null activity names become
     * empty strings.
     */
    public final Map<String, String> getReportData(String appVersion, int crashType,
                                                   String errorType, String errorMsg, String errorStack) {
        String lastActivity = reportDelegate != null ? reportDelegate.lastActivityName() : null;
        String topActivity = reportDelegate != null ? reportDelegate.topActivityName() : null;
        // lifetime is whole seconds since startElapsedRealtime, e.g. 125,400 ms elapsed gives
        // "125"; crash_time is wall-clock milliseconds; rate is always "1.0"; is_harmony is "1" or
        // "0".
        final Map<String, String> extraData = MapsKt.hashMapOf(
                new Pair<>(KEY_PROCESS, ProcessUtils.myProcName()),
                new Pair<>(KEY_THREAD, Thread.currentThread().getName()),
                new Pair<>(KEY_CRASH_VERSION, appVersion),
                new Pair<>(KEY_CRASH_TYPE, String.valueOf(crashType)),
                new Pair<>(KEY_ERROR_TYPE, errorType == null ? "" : errorType),
                new Pair<>(KEY_ERROR_MSG, errorMsg == null ? "" : errorMsg),
                new Pair<>(KEY_ERROR_STACK, errorStack == null ? "" : errorStack),
                new Pair<>(KEY_LAST_ACTIVITY, lastActivity == null ? "" : lastActivity),
                new Pair<>(KEY_TOP_ACTIVITY, topActivity == null ? "" : topActivity),
                new Pair<>(KEY_ACTIVITY_COUNT, String.valueOf(reportDelegate != null ? reportDelegate.activityCount() : null)),
                new Pair<>(KEY_RATE, "1.0"),
                new Pair<>(KEY_MAIN_THREAD_STATE, Looper.getMainLooper().getThread().getState().toString()),
                new Pair<>(KEY_IS_HARMONY, RomUtils.isHarmony() ? "1" : "0"),
                new Pair<>(KEY_LIFETIME, String.valueOf((SystemClock.elapsedRealtime() - startElapsedRealtime) / 1000)),
                new Pair<>(KEY_CRASH_TIME, String.valueOf(System.currentTimeMillis())),
                new Pair<>(KEY_WEBVIEW_VERSION, getWebViewVersion()));
        if (crashType == 4) { // ANR
            // Reads the main Looper's private queue and then its head message; a null at either
            // step yields null, so head ends up null.
            MessageQueue msgQueue = getPrivateField(Looper.getMainLooper(), "mQueue", null);
            Message head = getPrivateField(msgQueue, "mMessages", null);
            // 队首消息为空或没有 target 时记为同步屏障
            boolean isBarrier = (head != null ? head.getTarget() : null) == null;
            extraData.put(KEY_IS_BARRIER, String.valueOf(isBarrier));
        }
        // Extras are added last; their "extra_" prefix keeps them from replacing any of the fixed
        // keys above.
        if (!extras.isEmpty()) {
            extraData.putAll(extras);
        }
        return extraData;
    }

    /**
     * Synchronized on INSTANCE so concurrent init calls run this setup one at a time, with
     * hasInitialized re-checked inside the lock. If the module is already initialized, only isInit
     * is set and neither the delegate nor the crash handler is installed.
     */
    private synchronized void initCrashModuleLocked(Context context, Config config) {
        if (!CrashModule.getInstance().hasInitialized()) {
            reportDelegate = config.getDelegate();
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(null);
            strategy.setAppChannel(config.getChannel());
            strategy.setAppPackageName(context.getPackageName());
            strategy.setAppVersion(config.getAppVersion());
            strategy.setAppReportDelay(config.getReportDelay());
            if (config.isDebuggable()) {
                //debug 包的版本号加 -debug 后缀
                List<String> appVersions = StringsKt.split(config.getAppVersion(), new String[]{"-"}, false, 0);
                strategy.setAppVersion(appVersions.get(0) + "-debug");
            }
            CrashReportDelegate delegate = config.getDelegate();
            if (delegate != null) {
                // Lifetime is then measured from the delegate's start time instead of class load.
                startElapsedRealtime = delegate.appStartElapsedRealtime();
            }
            // Without a crash callback no handler is installed, so no report map is built or given
            // to the delegate at crash time.
            if (config.getCrashCallback() != null) {
                strategy.setCrashHandleCallback(new CrashReporter$initCrashModuleLocked$2(config));
            }
            strategy.setEnableANRCrashMonitor(config.isEnableANRCrashMonitor());
            strategy.setEnableNativeCrashMonitor(config.isEnableNativeCrashMonitor());
            strategy.setUploadProcess(config.isUploadProcess());
            CrashReport.initCrashReport(context, config.getAppId(), config.isDebuggable(), strategy);
            // Initializes the module directly if initCrashReport left it uninitialized.
            if (!CrashModule.getInstance().hasInitialized()) {
                CrashModule.getInstance().init(context, config.isDebuggable(), strategy);
            }
            CrashReport.setIsDevelopmentDevice(context, config.isDebuggable());
        }
        // Set even when the module was already initialized, so any later init call returns early.
        isInit = true;
    }

    public final void init(Context context, Config config) {
        // Unlocked fast path; the setup itself is guarded inside initCrashModuleLocked.
        if (isInit) {
            return;
        }
        initCrashModuleLocked(context.getApplicationContext(), config);
        applicationContext = context.getApplicationContext();
    }

    public final void postCaughtException(Throwable throwable) {
        if (!isInit) {
            return;
        }
        try {
            CrashReport.postCatchedException(throwable);
        } catch (Exception ignore) {
        }
    }

    public final void putUserData(Context context, String key, String value) {
        if (!isInit) {
            return;
        }
        try {
            CrashReport.putUserData(context.getApplicationContext(), key, value);
        } catch (Exception ignore) {
        }
    }

    public final void removeExtra(String key) {
        extras.remove("extra_" + key);
        if (applicationContext != null) {
            // In user data the key is overwritten with the text "NULL" rather than removed;
            // locally the entry is dropped, so later report maps omit it.
            INSTANCE.putUserData(applicationContext, "extra_" + key, "NULL");
        }
    }

    public final void setUserId(Context context, String userId) {
        if (!isInit) {
            return;
        }
        try {
            CrashReport.setUserId(context.getApplicationContext(), userId);
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns the previous scene tag and writes the new one only when it differs, e.g. old 5 and
     * tag 7 sets 7 and returns 5; returns -1 before init or when the library throws.
     */
    public final int setUserSceneTag(Context context, int tag) {
        if (!isInit) {
            return -1;
        }
        try {
            final int oldTagId = CrashReport.getUserSceneTagId(context.getApplicationContext());
            if (oldTagId != tag) {
                CrashReport.setUserSceneTag(context.getApplicationContext(), tag);
            }
            return oldTagId;
        } catch (Exception ignore) {
            return -1;
        }
    }
}

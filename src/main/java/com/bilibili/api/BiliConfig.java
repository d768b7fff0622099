/*
 * Static facade that hands app identity and session values from one registered Delegate to
 * callers. init must run first, and most getters call checkInit, which throws
 * IllegalStateException while no delegate is set. The older init overloads fill missing arguments
 * with defaults in a chain and wrap them in an anonymous Delegate whose remaining values come from
 * DelegateDefaults. The app key is taken from the native LibBili library, keyed by the delegate's
 * mobiApp, not from the delegate.
 */
package com.bilibili.api;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.nativelibrary.LibBili;

import java.util.Map;

public class BiliConfig {
    private static final String DEF_MOBI_APP = "android";
    /**
     * The one process-wide delegate every getter reads; null until init runs, and each later init
     * call replaces it.
     */
    private static Delegate DELEGATE;

    /**
     * Guard run at the start of the getters that read DELEGATE, turning use before init into a
     * clear IllegalStateException with a message naming the call to make.
     */
    private static void checkInit() throws IllegalStateException {
        if (DELEGATE == null) {
            throw new IllegalStateException("Call BiliConfig.init() first!");
        }
    }

    @Nullable
    public static String getAccessKey() {
        checkInit();
        return DELEGATE.getAccessKey();
    }

    public static String getAppDefaultUA() {
        checkInit();
        return DELEGATE.getAppDefaultUA();
    }

    /**
     * Needs init, because getMobiApp runs checkInit. Delegate.getAppKey is never consulted; the
     * key is looked up natively by mobiApp, so with the legacy overloads the appKey argument has
     * no effect here.
     */
    public static String getAppKey() {
        String mobiApp = getMobiApp();
        return LibBili.getAppKey(mobiApp);
    }

    @Deprecated
    public static String getAppSecret() {
        // Never reads the delegate: logs an error with the stack trace of a fresh exception to
        // show the caller, then returns a fixed placeholder instead of a real secret.
        Log.e("!!!", "Should not call BiliConfig.getAppSecret() any more!", new IllegalAccessException());
        return "Deprecated!";
    }

    public static int getBiliVersionCode() {
        checkInit();
        return DELEGATE.getBiliVersionCode();
    }

    public static String getBuvid() {
        checkInit();
        return DELEGATE.getBuvid();
    }

    public static String getChannel() {
        checkInit();
        return DELEGATE.getChannel();
    }

    @NonNull
    public static String getCurrentLocale() {
        checkInit();
        return DELEGATE.getCurrentLocale();
    }

    @Nullable
    public static Map<String, String> getCustomParams() {
        // May return null; the delegate built by the legacy init overloads always does.
        return DELEGATE.getCustomParams();
    }

    @NonNull
    public static String getFpLocal() {
        checkInit();
        return DELEGATE.getFpLocal();
    }

    @NonNull
    public static String getFpRemote() {
        checkInit();
        return DELEGATE.getFpRemote();
    }

    public static String getMobiApp() {
        checkInit();
        return DELEGATE.getMobiApp();
    }

    @NonNull
    public static String getSessionId() {
        checkInit();
        return DELEGATE.getSessionId();
    }

    @NonNull
    public static String getSystemLocale() {
        checkInit();
        return DELEGATE.getSystemLocale();
    }

    @NonNull
    public static String getXTraceId() {
        checkInit();
        return DELEGATE.getXTraceId();
    }

    /**
     * Stores the delegate as given, with no null check; passing null makes later guarded getters
     * throw IllegalStateException again.
     */
    public static void init(Delegate delegate) {
        DELEGATE = delegate;
    }

    /**
     * @deprecated You should call {@link #init(Delegate)}
     */
    @Deprecated
    public static void init(final String appKey, final String appSecret, final String defUA, final int build, final String channel, final String mobiApp) {
        // The anonymous delegate captures the arguments for the six values it was given and passes
        // itself to DelegateDefaults for every other value.
        init(new Delegate() {

            @Override
            public String getAppKey() {
                return appKey;
            }

            @Override
            public String getAppSecret() {
                return appSecret;
            }

            @Override
            public String getAppDefaultUA() {
                return defUA;
            }

            @Override
            public int getBiliVersionCode() {
                return build;
            }

            @Override
            public String getChannel() {
                return channel;
            }

            @Override
            public String getMobiApp() {
                return mobiApp;
            }

            @Override
            public String getAccessKey() {
                return DelegateDefaults.defaultAccessKey(this);
            }

            @Override
            public String getBuvid() {
                return DelegateDefaults.defaultBuvid(this);
            }

            @Override
            public String getCurrentLocale() {
                return DelegateDefaults.defaultCurrentLocale(this);
            }

            @Override
            public Map<String, String> getCustomParams() {
                // The legacy path never supplies custom parameters.
                return null;
            }

            @Override
            public String getFpLocal() {
                return DelegateDefaults.defaultFpLocal(this);
            }

            @Override
            public String getFpRemote() {
                return DelegateDefaults.defaultFpRemote(this);
            }

            @Override
            public String getSessionId() {
                return DelegateDefaults.defaultSessionId(this);
            }

            @Override
            public String getSystemLocale() {
                return DelegateDefaults.defaultSystemLocale(this);
            }

            @Override
            public String getXTraceId() {
                return DelegateDefaults.defaultXTraceId(this);
            }
        });
    }

    /**
     * @deprecated You should call {@link #init(Delegate)}
     */
    @Deprecated
    public static void init(String appKey, String appSecret, String defUA, int build, String channel) {
        // Fills mobiApp with android, the same value DEF_MOBI_APP feeds into LibBili.getAppKey.
        init(appKey, appSecret, defUA, build, channel, DEF_MOBI_APP);
    }

    /**
     * @deprecated You should call {@link #init(Delegate)}
     */
    @Deprecated
    public static void init(String appKey, String appSecret, String defUA, int build) {
        init(appKey, appSecret, defUA, build, "unknown");
    }

    /**
     * @deprecated You should call {@link #init(Delegate)}
     */
    @Deprecated
    public static void init(String appKey, String appSecret, String defUA) {
        // The shortest overload ends the chain with build 1, channel unknown and mobiApp android;
        // for example init(key, secret, ua) behaves as init(key, secret, ua, 1, unknown, android).
        init(appKey, appSecret, defUA, 1);
    }

    /**
     * Source of every value the facade returns; implementations must honour the NonNull
     * annotations, since the facade returns their results unchecked.
     */
    public interface Delegate {
        @Nullable
        String getAccessKey();

        String getAppDefaultUA();

        /**
         * @deprecated Using {@code LibBili.getAppKey()} instead.
         */
        @Deprecated
        String getAppKey();

        /**
         * Still part of the contract, but BiliConfig.getAppSecret never calls it.
         */
        @Deprecated
        String getAppSecret();

        int getBiliVersionCode();

        String getBuvid();

        String getChannel();

        @NonNull
        String getCurrentLocale();

        @Nullable
        Map<String, String> getCustomParams();

        @NonNull
        String getFpLocal();

        @NonNull
        String getFpRemote();

        String getMobiApp();

        @NonNull
        String getSessionId();

        @NonNull
        String getSystemLocale();

        @NonNull
        String getXTraceId();
    }
}

/*
 * Patches Android Toast internals through reflection on certain API levels. The static initializer
 * looks up the private members once and caches them. On API level 25, hookTNHandler swaps the
 * toast's TN handler for one that logs and swallows exceptions. On levels up to 28, hookService
 * replaces the service field with a proxy. Reflective failures are logged and turned into null or
 * false instead of being thrown.
 */
package com.bilibili.droid.toastutil;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import tv.danmaku.android.log.BLog;

/**
 * Toast兼容性工具类
 */
@SuppressLint("DiscouragedPrivateApi")
public final class ToastCompatUtil {
    private static final String TAG = "ToastCompat";
    /**
     * Left null when the API level does not match or the lookup fails; hookTNHandler checks for
     * that.
     */
    private static Field sField_TN;
    private static Field sField_TN_Handler;

    /**
     * Set only when isHookServiceApi holds at class load; if it is null, invoke throws and
     * hookService returns false.
     */
    private static Method sMethod_getService;
    private static Field sField_sService;

    /**
     * Holds each proxy hookService installed, so a service that is already one of them is not
     * wrapped again.
     */
    private static Set<Object> hookSet;

    static {
        // Separate try blocks keep a failure in the mTN lookup from skipping the getService
        // lookup.
        try {
            if (Build.VERSION.SDK_INT == 25) {
                sField_TN = Toast.class.getDeclaredField("mTN");
                sField_TN.setAccessible(true);
                sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
                sField_TN_Handler.setAccessible(true);
            }
        } catch (Exception e) {
            BLog.i(TAG, "reflect get Toast mTN，mHandler failed" + e.getMessage());
        }

        try {
            if (isHookServiceApi()) {
                Method getService = Toast.class.getDeclaredMethod("getService");
                getService.setAccessible(true);
                sMethod_getService = getService;
                sField_sService = Toast.class.getDeclaredField("sService");
                sField_sService.setAccessible(true);
            }
        } catch (Exception e) {
            BLog.i(TAG, "reflect get Toast mTN，mHandler failed");
        }

        hookSet = new HashSet<>();
    }

    /**
     * Hooks the service only below API level 19; its result is dropped.
     */
    public static void hook4_x(Toast toast) {
        if (Build.VERSION.SDK_INT < 19) {
            hookService(toast);
        }
    }

    /**
     * True when a proxy is installed now or was installed earlier; false above level 28 or on any
     * reflective failure.
     */
    public static boolean hookService(Toast toast) {
        try {
            if (isHookServiceApi()) {
                final Object realService = sMethod_getService.invoke(toast);
                if (hookSet.contains(realService)) {
                    BLog.d(TAG, "already hook INotificationManager");
                    return true;
                }
                Class cls = Class.forName("android.app.INotificationManager");
                Object proxy = Proxy.newProxyInstance(Toast.class.getClassLoader(),
                        new Class[]{cls}, (proxy1, method, args) -> {
                    // Only the two enqueue calls get "android" as their first argument; every
                    // other call reaches the real service unchanged.
                    if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                        args[0] = "android";
                    }
                    BLog.d(TAG, "强制使用系统Toast>>>>>>>>>");
                    return method.invoke(realService, args);
                });

                // Records the proxy after setting it so a later call that gets this proxy back
                // stops at the set check.
                sField_sService.set(toast, proxy);
                hookSet.add(proxy);
                return true;
            }
        } catch (Throwable e) {
            BLog.i(TAG, "hookService failure: " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns the installed wrapper, or null when the level is not 25, a lookup is missing, or
     * reflection fails.
     */
    public static SafelyHandlerWrapper hookTNHandler(Toast toast) {
        try {
            if (Build.VERSION.SDK_INT == 25) {
                if (sField_TN == null || sField_TN_Handler == null) {
                    return null;
                }
                final Object tn = sField_TN.get(toast);
                Handler originHandle = (Handler) sField_TN_Handler.get(tn);
                SafelyHandlerWrapper safelyHandlerWrapper = new SafelyHandlerWrapper(originHandle);
                sField_TN_Handler.set(tn, safelyHandlerWrapper);
                return safelyHandlerWrapper;
            }
        } catch (Exception e) {
            BLog.i(TAG, "hook Toast mHandler failed" + e.getMessage());
        }
        return null;
    }

    public static boolean isHookServiceApi() {
        return Build.VERSION.SDK_INT <= 28;
    }

    public static class SafelyHandlerWrapper extends Handler {
        private static final String TAG = "SafelyHandlerWrapper";
        private Handler wrappedHandler;

        public SafelyHandlerWrapper(Handler wrappedHandler) {
            this.wrappedHandler = wrappedHandler;
        }

        /**
         * Exceptions thrown while dispatching, including from the handleMessage override, are
         * logged and dropped.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                BLog.i(TAG, "dispatchMessage " + e.getMessage());
            }
        }

        /**
         * Delegates to the original handler's handleMessage; a null wrapped handler ends in a
         * caught, logged exception.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                wrappedHandler.handleMessage(msg);
            } catch (Exception e) {
                BLog.i(TAG, "handleMessage " + e.getMessage());
            }
        }
    }
}

/*
 * Finds the current process's name, caches it in a volatile field shared by all callers, and uses
 * it to decide whether this is the main process; it can also list every live thread.
 */
package com.bilibili.droid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

/** The current process's name; the main process is the one whose name has no ":" suffix. */
public final class ProcessUtils {
    private static volatile String sName;

    private ProcessUtils() {
    }

    public static String myProcName() {
        return myProcName(null);
    }

    public static String myProcName(Context context) {
        String name = sName;
        if (name == null) {
            name = Application.getProcessName();
            // When the platform gives no name, the package name is used instead, taken from the
            // context or else from ActivityThread.
            if (TextUtils.isEmpty(name)) {
                name = context != null ? context.getPackageName() : ActivityThread.currentPackageName();
            }
            // A failure is not cached, so a later call tries again; once a name is cached, the
            // context argument no longer matters.
            if (TextUtils.isEmpty(name)) {
                return "";
            }
            sName = name;
        }
        return name;
    }

    public static String processName() {
        return myProcName();
    }

    public static boolean isMainProcess() {
        String name = myProcName();
        // Example: "com.app" is main, "com.app:push" is not, and an empty name never is.
        return !name.isEmpty() && name.indexOf(':') < 0;
    }

    public static Thread[] getAllThreads() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null) group = group.getParent();
        // activeCount is only an estimate and enumerate drops threads that do not fit, so 8 spare
        // slots are added; for example, 20 counted gives 28 slots, and if 22 are found the result
        // is trimmed to 22.
        Thread[] threads = new Thread[group.activeCount() + 8];
        int n = group.enumerate(threads, true);
        Thread[] out = new Thread[n];
        System.arraycopy(threads, 0, out, 0, n);
        return out;
    }
}

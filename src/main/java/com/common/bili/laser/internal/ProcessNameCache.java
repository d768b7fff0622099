/*
 * Caches the current process name in a static field after the first lookup.
 */
package com.common.bili.laser.internal;

import android.content.Context;

import com.bilibili.droid.ProcessUtils;

public final class ProcessNameCache {

    private static String processName;

    public static final String getProcessName(Context context) {
        String cached = processName;
        if (cached != null) {
            return cached;
        }
        // A null result is stored but not treated as cached, so later calls repeat the lookup
        // until one returns a name.
        processName = ProcessUtils.myProcName(context);
        return processName;
    }

}

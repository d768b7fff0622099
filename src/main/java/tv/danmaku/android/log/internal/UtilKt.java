/*
 * Derives a short process label from the process name: the text after the first colon, or "main"
 * when there is no colon or no name.
 */
package tv.danmaku.android.log.internal;

import android.content.Context;

import com.bilibili.droid.ProcessUtils;

public final class UtilKt {
    private UtilKt() {
    }

    /** The process name as a file-name part: "com.app:web" gives "web", the main process "main". */
    public static String processName(Context context) {
        String name = ProcessUtils.myProcName(context);
        int i = name == null ? -1 : name.indexOf(':');
        return i < 0 ? "main" : name.substring(i + 1);
    }
}

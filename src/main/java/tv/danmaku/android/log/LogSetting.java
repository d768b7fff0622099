/*
 * A Builder collects a context, a minimum level that defaults to INFO, and a debuggable flag, and
 * build fills in the rest. The log folder is always filesDir/blog, the per-file cap is fixed and
 * the default tag is BLOG, so none of these three can be set.
 */
package tv.danmaku.android.log;

import android.content.Context;
import android.util.Log;

import java.io.File;

/** BLog's settings: lines at or above level go to the log files under filesDir/blog; debuggable also prints them to logcat. */
public final class LogSetting {
    final Context context;
    final int level;
    final boolean debuggable;
    final File logDir;
    final long maxFileBytes;
    final String defaultTag;

    private LogSetting(Builder b) {
        context = b.context;
        level = b.level;
        debuggable = b.debuggable;
        logDir = new File(b.context.getFilesDir(), "blog");
        // 4L << 20 is 4 × 1,048,576 = 4,194,304 bytes.
        maxFileBytes = 4L << 20;
        defaultTag = "BLOG";
    }

    public static final class Builder {
        private final Context context;
        private int level = Log.INFO;
        private boolean debuggable;

        public Builder(Context context) {
            // The caller's own context is kept only when getApplicationContext returns null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public LogSetting build() {
            return new LogSetting(this);
        }
    }
}

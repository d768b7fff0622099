/*
 * Forwards log calls to Android's Log, adding the current thread name in brackets before each
 * message and using the default tag when none is given. Priorities with no case, such as VERBOSE,
 * write nothing. isLoggable compares the level with the threshold and ignores the tag.
 */
package tv.danmaku.android.log.adapters;

import android.util.Log;

import app.logging.Logger2;

public final class AndroidLogAdapter implements Logger2 {
    private final int threshold;

    private final String defaultTag;

    public AndroidLogAdapter(int threshold, String defaultTag) {
        this.threshold = threshold;
        this.defaultTag = defaultTag;
    }

    private final String threadPrefix() {
        return "[" + Thread.currentThread().getName() + "] ";
    }

    @Override
    public void log(int priority, String tag, String msg, Throwable e) {
        String logTag = tag != null ? tag : defaultTag;
        String line = threadPrefix() + msg;
        switch (priority) {
            case Log.DEBUG:
                Log.d(logTag, line, e);
                break;
            case Log.INFO:
                Log.i(logTag, line, e);
                break;
            case Log.WARN:
                Log.w(logTag, line, e);
                break;
            case Log.ERROR:
                Log.e(logTag, line, e);
                break;
            case Log.ASSERT:
                Log.wtf(logTag, line, e);
                break;
        }
    }

    @Override
    public boolean isLoggable(int level, String tag) {
        // With a threshold of Log.INFO (4), WARN (5) passes and DEBUG (3) does not.
        return level >= threshold;
    }

    @Override
    public void flush() {
    }

    @Override
    public void event(String tag, String msg) {
        // Untagged events go out at INFO under the fixed tag. Tagged events go out at DEBUG, with
        // their tag appended to the fixed tag.
        if (tag == null) {
            Log.i("BLOG-EVENT", msg);
        } else {
            Log.d("BLOG-EVENT-" + tag, msg);
        }
    }
}

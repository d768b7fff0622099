/*
 * Routes every log call through one process-wide delegate. The delegate defaults to Android
 * logging with a "Laser-" tag prefix and can be swapped at runtime.
 */
package com.common.bili.laser.internal;

import android.util.Log;

import com.common.bili.laser.api.Logger;

public final class LaserLogger implements Logger {

    public static final LaserLogger instance = new LaserLogger();

    /**
     * Static, so setDelegate on the singleton redirects every later log call from any caller.
     */
    private static Logger delegate = new AndroidLogger();

    private LaserLogger() {
    }

    public final void setDelegate(Logger logger) {
        delegate = logger;
    }

    @Override
    public void d(String tag, String text) {
        delegate.d(tag, text);
    }

    @Override
    public void e(String tag, String text) {
        delegate.e(tag, text);
    }

    @Override
    public void i(String tag, String text) {
        delegate.i(tag, text);
    }

    @Override
    public void w(String tag, String text) {
        delegate.w(tag, text);
    }

    @Override
    public void e(String tag, String text, Throwable e) {
        delegate.e(tag, text, e);
    }

    private static final class AndroidLogger implements Logger {

        @Override
        public void d(String tag, String text) {
            // Each tag is prefixed, so a tag of "LaserUploadTask" is logged as
            // "Laser-LaserUploadTask".
            Log.d("Laser-" + tag, text);
        }

        @Override
        public void e(String tag, String text) {
            Log.e("Laser-" + tag, text);
        }

        @Override
        public void i(String tag, String text) {
            Log.i("Laser-" + tag, text);
        }

        @Override
        public void w(String tag, String text) {
            Log.w("Laser-" + tag, text);
        }

        @Override
        public void e(String tag, String text, Throwable e) {
            // The Throwable variant goes to the shared Logger default helper with this logger as
            // target, rather than straight to Log.e.
            Logger.Defaults.logWithThrowable(this, tag, text, e);
        }
    }
}

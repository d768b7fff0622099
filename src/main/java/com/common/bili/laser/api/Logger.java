/*
 * A logging interface with one method per level, each taking a tag and text, plus an error variant
 * that takes a Throwable. Defaults.logWithThrowable builds that variant on the plain e by putting
 * the stack trace after a newline.
 */
package com.common.bili.laser.api;

import android.util.Log;

/** Log sink of Laser; the config may hand one in (getLogger). */
public interface Logger {
    void d(String tag, String text);

    void e(String tag, String text);

    void i(String tag, String text);

    void w(String tag, String text);

    void e(String tag, String text, Throwable e);

    final class Defaults {
        private Defaults() {
        }

        /** The message with the throwable's stack trace below it, through the logger's e. */
        public static void logWithThrowable(Logger logger, String tag, String text, Throwable e) {
            logger.e(tag, text + '\n' + Log.getStackTraceString(e));
        }
    }
}

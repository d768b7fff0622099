/*
 * Static helpers for trace output: reading the first line of a file, formatting millisecond
 * timestamps, parsing numbers with a fallback, and joining stack frames into text. The file read
 * and the number parse log failures under the shared tag and return a null or default value
 * instead of throwing.
 */
package com.bilibili.lib.btrace.util;

import android.text.TextUtils;

import com.bilibili.lib.btrace.Logger;

import ioutil.FileCloser;

import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BTraceUtil {
    public static final String TAG = "btrace-util";

    public static final BTraceUtil INSTANCE = new BTraceUtil();

    private BTraceUtil() {
    }

    public static final String cat(String path) {
        // A null or empty path returns null without opening anything.
        if (TextUtils.isEmpty(path)) return null;
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
            String line;
            try {
                line = randomAccessFile.readLine();
            } catch (Throwable readError) {
                // close with the read failure as cause, then rethrow it
                FileCloser.closeFinally(randomAccessFile, readError);
                // The rethrow reaches the outer catch, so a read failure is logged and the method
                // returns null.
                throw readError;
            }
            FileCloser.closeFinally(randomAccessFile, null);
            return line;
        } catch (Throwable t) {
            // Catching Throwable turns a missing file, a read error or a close failure into a log
            // entry and a null result.
            Logger.printErrStackTrace(TAG, t, "cat file fail");
        }
        return null;
    }

    public static final String formatTime(long time) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
        // time is epoch milliseconds, rendered in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE).format(new Date(time));
    }

    public static final long parseLong(String num, long defaultValue) {
        long result = defaultValue;
        try {
            // Long.decode also accepts hex and octal, so "0x1F" gives 31 and "010" gives 8; null
            // or empty input keeps defaultValue.
            if (num != null && !num.isEmpty()) result = Long.decode(num);
        } catch (NumberFormatException e) {
            Logger.w(TAG, "parseLong error: " + e.getMessage());
        }
        return result;
    }

    public static final String stacktraceToString(StackTraceElement[] stacks) {
        StringBuilder sb = new StringBuilder();
        // Each frame gets its own newline, so the text ends with one; an empty array gives "".
        for (StackTraceElement el : stacks) {
            sb.append(el);
            sb.append("\n");
        }
        return sb.toString();
    }
}
